/*
 * Converts WaitContentCreditsSession objects to and from JSON objects with snake_case keys,
 * passing each field to the Moshi adapter for its type. Reading makes one pass over the object:
 * each key is matched by its index in options and its value is stored in a local, and the session
 * is built only after endObject, so key order in the input does not matter.
 * anonymous_sessions_count and surrounding_package may be absent or null, while every other field
 * throws if its value is JSON null or its key never appears. Writing emits all ten keys in a fixed
 * order.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitContentCreditsSessionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaitContentCreditsSession>() {
  /**
   * The position of each name here is the index selectName returns, so the when branches in
   * fromJson depend on this order; for example "balance" is index 6 and "content_id" is index 9.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "started_at",
      "session_ends_in_hours", "anonymous_sessions_count", "session_ping_timeout",
      "surrounding_package", "balance", "content_credit_surrounding_id", "content_type",
      "content_id")

  /**
   * One primitive Int adapter serves all six non-nullable Int fields, for both reading and
   * writing.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(),
      "startedAt")

  /**
   * A boxed Int adapter, so a JSON null for anonymous_sessions_count is kept as null rather than
   * rejected.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "anonymousSessionsCount")

  private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
      moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "contentType")

  override fun toString(): String = buildString(47) {
    append("GeneratedJsonAdapter(").append("WaitContentCreditsSession").append(')') }

  override fun fromJson(reader: JsonReader): WaitContentCreditsSession {
    // Every local starts null, so after the loop a null required field means its key never
    // appeared.
    var id: Int? = null
    var startedAt: DateTime? = null
    var sessionEndsInHours: Int? = null
    var anonymousSessionsCount: Int? = null
    var sessionPingTimeout: Int? = null
    var surroundingPackage: SurroundingPackage? = null
    var balance: Int? = null
    var contentCreditSurroundingId: Int? = null
    var contentType: String? = null
    var contentId: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null on a required key fails here at once, naming both the property and the JSON
        // key; a repeated key just overwrites the earlier value.
        0 -> { id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader) }

        1 -> { startedAt = dateTimeAdapter.fromJson(reader) ?: throw unexpectedNull("startedAt",
            "started_at", reader) }

        2 -> { sessionEndsInHours = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("sessionEndsInHours", "session_ends_in_hours", reader) }

        3 -> { anonymousSessionsCount = nullableIntAdapter.fromJson(reader) }
        4 -> { sessionPingTimeout = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("sessionPingTimeout", "session_ping_timeout", reader) }

        5 -> { surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader) }
        6 -> { balance = intAdapter.fromJson(reader) ?: throw unexpectedNull("balance", "balance",
            reader) }

        7 -> { contentCreditSurroundingId = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("contentCreditSurroundingId",
                "content_credit_surrounding_id", reader) }

        8 -> { contentType = stringAdapter.fromJson(reader) ?:
            throw unexpectedNull("contentType", "content_type", reader) }

        9 -> { contentId = intAdapter.fromJson(reader) ?: throw unexpectedNull("contentId",
            "content_id", reader) }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes both the unknown name and its whole value, nested objects or arrays included,
          // so the reader stands at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required local still null was never sent, so missingProperty is thrown; for example a
    // payload lacking only content_id still fails.
    return WaitContentCreditsSession(
        id = id ?: throw missingProperty("id", "id", reader),
        startedAt = startedAt ?: throw missingProperty("startedAt", "started_at", reader),
        sessionEndsInHours = sessionEndsInHours ?: throw missingProperty("sessionEndsInHours",
            "session_ends_in_hours", reader),
        anonymousSessionsCount = anonymousSessionsCount,
        sessionPingTimeout = sessionPingTimeout ?: throw missingProperty("sessionPingTimeout",
            "session_ping_timeout", reader),
        surroundingPackage = surroundingPackage,
        balance = balance ?: throw missingProperty("balance", "balance", reader),
        contentCreditSurroundingId = contentCreditSurroundingId ?:
            throw missingProperty("contentCreditSurroundingId", "content_credit_surrounding_id",
                reader),
        contentType = contentType ?: throw missingProperty("contentType", "content_type", reader),
        contentId = contentId ?: throw missingProperty("contentId", "content_id", reader)
    )
  }

  /**
   * Null input is refused here; callers that may pass null need the nullSafe wrapper named in the
   * message.
   */
  override fun toJson(writer: JsonWriter, value: WaitContentCreditsSession?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value.id)
    writer.name("started_at")
    dateTimeAdapter.toJson(writer, value.startedAt)
    writer.name("session_ends_in_hours")
    intAdapter.toJson(writer, value.sessionEndsInHours)
    writer.name("anonymous_sessions_count")
    nullableIntAdapter.toJson(writer, value.anonymousSessionsCount)
    writer.name("session_ping_timeout")
    intAdapter.toJson(writer, value.sessionPingTimeout)
    writer.name("surrounding_package")
    nullableSurroundingPackageAdapter.toJson(writer, value.surroundingPackage)
    writer.name("balance")
    intAdapter.toJson(writer, value.balance)
    writer.name("content_credit_surrounding_id")
    intAdapter.toJson(writer, value.contentCreditSurroundingId)
    writer.name("content_type")
    stringAdapter.toJson(writer, value.contentType)
    writer.name("content_id")
    intAdapter.toJson(writer, value.contentId)
    writer.endObject()
  }
}
