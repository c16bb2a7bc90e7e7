/*
 * Reads and writes WaitKV6TrainSession as a JSON object with eight snake_case keys. fromJson
 * collects values into local nullable variables in whatever order the keys arrive. It checks the
 * required ones only after the object closes, then builds the session. toJson emits the same keys
 * in a fixed order through delegate adapters that are created once from the given Moshi. The
 * options list, the index cases and the written names must stay in step.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitKV6TrainSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitKV6TrainSession>() {
  /**
   * Positions 0 to 7 here are the values selectName returns. The last one, train_id, is case 7 in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "started_at",
    "session_ends_in_hours",
    "anonymous_sessions_count",
    "session_ping_timeout",
    "surrounding_package",
    "surrounding_id",
    "train_id"
  )

  /**
   * Shared by id, session_ends_in_hours, session_ping_timeout, surrounding_id and train_id. All of
   * these reject JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "startedAt")

  /**
   * The boxed Integer type lets JSON null map to Kotlin null for anonymous_sessions_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "anonymousSessionsCount")

  private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
      moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

  /**
   * The capacity of 41 is 21 characters for "GeneratedJsonAdapter(", plus 19 for
   * "WaitKV6TrainSession", plus 1 for ")".
   */
  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("WaitKV6TrainSession").append(')') }

  /**
   * An explicit null on a required key throws unexpectedNull at once, while an absent required key
   * throws missingProperty after endObject. A repeated key keeps its last value.
   */
  override fun fromJson(reader: JsonReader): WaitKV6TrainSession? {
    var id: Int? = null
    var startedAt: DateTime? = null
    var sessionEndsInHours: Int? = null
    var anonymousSessionsCount: Int? = null
    var sessionPingTimeout: Int? = null
    var surroundingPackage: SurroundingPackage? = null
    var surroundingId: Int? = null
    var trainId: Int? = null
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
        // anonymous_sessions_count and surrounding_package are optional: missing or null both
        // leave the variable as null.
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
            trainId = intAdapter.fromJson(reader)
            if (trainId == null) {
                throw Util.unexpectedNull("trainId", "train_id", reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Checks follow declaration order, so the first missing required field is the one reported.
    // For example, with train_id and id both absent, the error names id.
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
    if (trainId == null) {
      throw Util.missingProperty("trainId", "train_id", reader)
    }
    return WaitKV6TrainSession(
        id = id,
        startedAt = startedAt,
        sessionEndsInHours = sessionEndsInHours,
        anonymousSessionsCount = anonymousSessionsCount,
        sessionPingTimeout = sessionPingTimeout,
        surroundingPackage = surroundingPackage,
        surroundingId = surroundingId,
        trainId = trainId
    )
  }

  /**
   * A null argument throws rather than producing JSON null. Wrap the adapter in nullSafe() when
   * null must be written.
   */
  override fun toJson(writer: JsonWriter, value_: WaitKV6TrainSession?) {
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
    // The name is always written, but a null value is dropped or kept according to the writer's
    // serializeNulls setting.
    writer.name("anonymous_sessions_count")
    nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
    writer.name("session_ping_timeout")
    intAdapter.toJson(writer, value_.sessionPingTimeout)
    writer.name("surrounding_package")
    nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
    writer.name("surrounding_id")
    intAdapter.toJson(writer, value_.surroundingId)
    writer.name("train_id")
    intAdapter.toJson(writer, value_.trainId)
    writer.endObject()
  }
}
