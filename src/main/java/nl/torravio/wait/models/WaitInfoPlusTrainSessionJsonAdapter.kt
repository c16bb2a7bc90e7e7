/*
 * Converts WaitInfoPlusTrainSession to and from a JSON object with snake_case keys. fromJson reads
 * keys in any order and matches each against options by index. It holds each value in a local
 * nullable variable and only checks the required fields after the object closes, then calls the
 * constructor. toJson writes every field in a fixed order through the same delegate adapters,
 * which are built once from the supplied Moshi. The key list in options, the index cases in
 * fromJson and the names in toJson must be changed together.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitInfoPlusTrainSessionJsonAdapter(moshi: Moshi) :
  JsonAdapter<WaitInfoPlusTrainSession>() {
  /**
   * selectName returns a key's position in this list: 0 for id up to 8 for
   * infoplus_train_journey_number. Inserting or reordering a key shifts every case in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "started_at",
    "session_ends_in_hours",
    "anonymous_sessions_count",
    "session_ping_timeout",
    "surrounding_package",
    "surrounding_id",
    "infoplus_train_id",
    "infoplus_train_journey_number"
  )

  /**
   * One shared instance serves all five required Int fields: id, session_ends_in_hours,
   * session_ping_timeout, surrounding_id and infoplus_train_id.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "startedAt")

  /**
   * Looked up with the boxed Integer type so that a JSON null can come back as a Kotlin null. It
   * is used only for anonymous_sessions_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "anonymousSessionsCount")

  /**
   * A null result from this adapter is stored as it is, with no unexpectedNull check, because the
   * field is nullable.
   */
  private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
      moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

  /**
   * Used only for infoplus_train_journey_number, which is required and must not be null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "infoplusTrainJourneyNumber")

  /**
   * The capacity of 46 is the exact length: 21 characters for "GeneratedJsonAdapter(", 24 for the
   * class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("WaitInfoPlusTrainSession").append(')') }

  /**
   * A required key that is present with a JSON null fails at once through unexpectedNull. A
   * required key that never appears fails after endObject through missingProperty. If a key
   * repeats, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): WaitInfoPlusTrainSession? {
    var id: Int? = null
    var startedAt: DateTime? = null
    var sessionEndsInHours: Int? = null
    var anonymousSessionsCount: Int? = null
    var sessionPingTimeout: Int? = null
    var surroundingPackage: SurroundingPackage? = null
    var surroundingId: Int? = null
    var infoplusTrainId: Int? = null
    var infoplusTrainJourneyNumber: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = intAdapter.fromJson(reader)
            if (id == null) {
                throw Util.unexpectedNull("id", "id", reader)
            }
        }
        1 -> {
            startedAt = dateTimeAdapter.fromJson(reader)
            if (startedAt == null) {
                throw Util.unexpectedNull("startedAt", "started_at", reader)
            }
        }
        2 -> {
            sessionEndsInHours = intAdapter.fromJson(reader)
            if (sessionEndsInHours == null) {
                throw Util.unexpectedNull("sessionEndsInHours",
                    "session_ends_in_hours", reader)
            }
        }
        // There is no null check here, so an absent key and an explicit null both leave
        // anonymousSessionsCount as null.
        3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)

        4 -> {
            sessionPingTimeout = intAdapter.fromJson(reader)
            if (sessionPingTimeout == null) {
                throw Util.unexpectedNull("sessionPingTimeout",
                    "session_ping_timeout", reader)
            }
        }
        5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)

        6 -> {
            surroundingId = intAdapter.fromJson(reader)
            if (surroundingId == null) {
                throw Util.unexpectedNull("surroundingId", "surrounding_id",
                    reader)
            }
        }
        7 -> {
            infoplusTrainId = intAdapter.fromJson(reader)
            if (infoplusTrainId == null) {
                throw Util.unexpectedNull("infoplusTrainId", "infoplus_train_id", reader)
            }
        }
        8 -> {
            infoplusTrainJourneyNumber = stringAdapter.fromJson(reader)
            if (infoplusTrainJourneyNumber == null) {
                throw Util.unexpectedNull("infoplusTrainJourneyNumber",
                    "infoplus_train_journey_number", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Validation runs only after the whole object is consumed, in declaration order. An object
    // lacking both id and surrounding_id therefore reports id. anonymousSessionsCount and
    // surroundingPackage are not checked.
    reader.endObject()
    if (id == null) {
      throw Util.missingProperty("id", "id", reader)
    }
    if (startedAt == null) {
      throw Util.missingProperty("startedAt", "started_at", reader)
    }
    if (sessionEndsInHours == null) {
      throw Util.missingProperty("sessionEndsInHours", "session_ends_in_hours",
          reader)
    }
    if (sessionPingTimeout == null) {
      throw Util.missingProperty("sessionPingTimeout", "session_ping_timeout",
          reader)
    }
    if (surroundingId == null) {
      throw Util.missingProperty("surroundingId", "surrounding_id", reader)
    }
    if (infoplusTrainId == null) {
      throw Util.missingProperty("infoplusTrainId", "infoplus_train_id", reader)
    }
    if (infoplusTrainJourneyNumber == null) {
      throw Util.missingProperty("infoplusTrainJourneyNumber",
          "infoplus_train_journey_number", reader)
    }
    return WaitInfoPlusTrainSession(
        id = id,
        startedAt = startedAt,
        sessionEndsInHours = sessionEndsInHours,
        anonymousSessionsCount = anonymousSessionsCount,
        sessionPingTimeout = sessionPingTimeout,
        surroundingPackage = surroundingPackage,
        surroundingId = surroundingId,
        infoplusTrainId = infoplusTrainId,
        infoplusTrainJourneyNumber = infoplusTrainJourneyNumber
    )
  }

  /**
   * A null value throws instead of writing JSON null. Only a wrapper built with nullSafe() can
   * emit null for the whole object.
   */
  override fun toJson(writer: JsonWriter, value_: WaitInfoPlusTrainSession?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("started_at")
    dateTimeAdapter.toJson(writer, value_.startedAt)
    writer.name("session_ends_in_hours")
    intAdapter.toJson(writer, value_.sessionEndsInHours)
    // The name is always written. Whether a null value and its key reach the output depends on the
    // writer's serializeNulls setting.
    writer.name("anonymous_sessions_count")
    nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
    writer.name("session_ping_timeout")
    intAdapter.toJson(writer, value_.sessionPingTimeout)
    writer.name("surrounding_package")
    nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
    writer.name("surrounding_id")
    intAdapter.toJson(writer, value_.surroundingId)
    writer.name("infoplus_train_id")
    intAdapter.toJson(writer, value_.infoplusTrainId)
    writer.name("infoplus_train_journey_number")
    stringAdapter.toJson(writer, value_.infoplusTrainJourneyNumber)
    writer.endObject()
  }
}
