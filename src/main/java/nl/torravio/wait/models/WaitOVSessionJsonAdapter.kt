/*
 * Serializes WaitOVSession as a JSON object with seven snake_case keys and parses it back.
 * fromJson stores each matched value in a nullable local and skips unknown keys. Once the object
 * closes, it requires id, started_at, session_ends_in_hours, session_ping_timeout and
 * surrounding_id before constructing the session. toJson writes all seven keys in a fixed order
 * through delegate adapters created once from the given Moshi.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitOVSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitOVSession>() {
  /**
   * selectName returns positions 0 to 6 from this list, and fromJson's cases depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "id",
    "started_at",
    "session_ends_in_hours",
    "anonymous_sessions_count",
    "session_ping_timeout",
    "surrounding_package",
    "surrounding_id"
  )

  /**
   * One instance serves every required Int field, and each of them rejects JSON null.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "id")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(), "startedAt")

  /**
   * Boxed Integer lookup lets a JSON null become Kotlin null for anonymous_sessions_count.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "anonymousSessionsCount")

  private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
      moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

  /**
   * 35 is the exact length: 21 characters for "GeneratedJsonAdapter(", 13 for "WaitOVSession" and
   * 1 for ")".
   */
  override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("WaitOVSession").append(')') }

  /**
   * JSON null on a required key fails immediately with unexpectedNull. A required key that is
   * missing fails after endObject with missingProperty. Duplicate keys keep the last value read.
   */
  override fun fromJson(reader: JsonReader): WaitOVSession? {
    var id: Int? = null
    var startedAt: DateTime? = null
    var sessionEndsInHours: Int? = null
    var anonymousSessionsCount: Int? = null
    var sessionPingTimeout: Int? = null
    var surroundingPackage: SurroundingPackage? = null
    var surroundingId: Int? = null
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
        3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)

        4 -> {
            sessionPingTimeout = intAdapter.fromJson(reader)
            if (sessionPingTimeout == null) {
                throw Util.unexpectedNull("sessionPingTimeout",
                    "session_ping_timeout", reader)
            }
        }
        // surroundingPackage stays null when the key is absent or null, and nothing checks it
        // later.
        5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)

        6 -> {
            surroundingId = intAdapter.fromJson(reader)
            if (surroundingId == null) {
                throw Util.unexpectedNull("surroundingId", "surrounding_id",
                    reader)
            }
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // Required fields are checked in declaration order, so when several are missing only the first
    // is reported.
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
    return WaitOVSession(
        id = id,
        startedAt = startedAt,
        sessionEndsInHours = sessionEndsInHours,
        anonymousSessionsCount = anonymousSessionsCount,
        sessionPingTimeout = sessionPingTimeout,
        surroundingPackage = surroundingPackage,
        surroundingId = surroundingId
    )
  }

  /**
   * A null value throws instead of writing null. Use nullSafe() to allow null output.
   */
  override fun toJson(writer: JsonWriter, value_: WaitOVSession?) {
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
    // Whether a null anonymousSessionsCount appears in the output depends on the writer's
    // serializeNulls setting.
    writer.name("anonymous_sessions_count")
    nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
    writer.name("session_ping_timeout")
    intAdapter.toJson(writer, value_.sessionPingTimeout)
    writer.name("surrounding_package")
    nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
    writer.name("surrounding_id")
    intAdapter.toJson(writer, value_.surroundingId)
    writer.endObject()
  }
}
