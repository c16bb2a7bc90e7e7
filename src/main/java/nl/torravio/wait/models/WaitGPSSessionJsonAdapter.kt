/*
 * Reads and writes WaitGPSSession as a JSON object of eight snake_case keys. Each key is matched
 * by its index in options and its value is stored in a nullable local. After the object closes,
 * any required local still null raises missingProperty, while a JSON null on a required key fails
 * at once with unexpectedNull. Only anonymous_sessions_count and surrounding_package may be absent
 * or null. toJson rejects a null session and writes all eight keys in a fixed order.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import nl.torravio.wait.models.surrounding.SurroundingGPS
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitGPSSessionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WaitGPSSession>() {
  /**
   * Index order must line up with the when branches in fromJson: allow_tablet_ads is 6 and
   * surrounding_gps is 7.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "started_at",
      "session_ends_in_hours", "anonymous_sessions_count", "session_ping_timeout",
      "surrounding_package", "allow_tablet_ads", "surrounding_gps")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "id")

  private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java,
      emptySet(),
      "startedAt")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "anonymousSessionsCount")

  private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
      moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

  /**
   * A primitive Boolean adapter: a JSON null for allow_tablet_ads is turned into an unexpectedNull
   * error below, never a default false.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "allowTabletAds")

  /**
   * A non-nullable adapter; the nested surrounding_gps object is parsed entirely by whatever
   * adapter Moshi supplies for SurroundingGPS.
   */
  private val surroundingGPSAdapter: JsonAdapter<SurroundingGPS> =
      moshi.adapter(SurroundingGPS::class.java, emptySet(), "surroundingGps")

  override fun toString(): String = buildString(36) {
    append("GeneratedJsonAdapter(").append("WaitGPSSession").append(')') }

  override fun fromJson(reader: JsonReader): WaitGPSSession {
    var id: Int? = null
    var startedAt: DateTime? = null
    var sessionEndsInHours: Int? = null
    var anonymousSessionsCount: Int? = null
    var sessionPingTimeout: Int? = null
    var surroundingPackage: SurroundingPackage? = null
    var allowTabletAds: Boolean? = null
    var surroundingGps: SurroundingGPS? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> { id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader) }

        1 -> { startedAt = dateTimeAdapter.fromJson(reader) ?: throw unexpectedNull("startedAt",
            "started_at", reader) }

        2 -> sessionEndsInHours = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("sessionEndsInHours", "session_ends_in_hours", reader)

        3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)
        4 -> sessionPingTimeout = intAdapter.fromJson(reader) ?:
            throw unexpectedNull("sessionPingTimeout", "session_ping_timeout", reader)

        5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)
        6 -> allowTabletAds = booleanAdapter.fromJson(reader) ?:
            throw unexpectedNull("allowTabletAds", "allow_tablet_ads", reader)

        // A payload with "surrounding_gps": null fails here, while one that omits the key fails
        // later in missingProperty; either way parsing stops.
        7 -> surroundingGps = surroundingGPSAdapter.fromJson(reader) ?:
            throw unexpectedNull("surroundingGps", "surrounding_gps", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Consumes the unknown value whole, nested structures included, leaving the reader at
          // the next key or the closing brace.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // allowTabletAds has no fallback: if the key is absent, missingProperty is thrown instead of a
    // default, even when all seven other keys are present.
    return WaitGPSSession(
        id = id ?: throw missingProperty("id", "id", reader),
        startedAt = startedAt ?: throw missingProperty("startedAt", "started_at", reader),
        sessionEndsInHours = sessionEndsInHours ?: throw missingProperty("sessionEndsInHours",
            "session_ends_in_hours", reader),
        anonymousSessionsCount = anonymousSessionsCount,
        sessionPingTimeout = sessionPingTimeout ?:
            throw missingProperty("sessionPingTimeout", "session_ping_timeout", reader),
        surroundingPackage = surroundingPackage,
        allowTabletAds = allowTabletAds ?: throw missingProperty("allowTabletAds", "allow_tablet_ads",
            reader),
        surroundingGps = surroundingGps ?: throw missingProperty("surroundingGps", "surrounding_gps",
            reader)
    )
  }

  /**
   * A null session throws below; null values for surroundingPackage or anonymousSessionsCount go
   * through the nullable adapters instead of throwing.
   */
  override fun toJson(writer: JsonWriter, value: WaitGPSSession?) {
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
    writer.name("allow_tablet_ads")
    booleanAdapter.toJson(writer, value.allowTabletAds)
    writer.name("surrounding_gps")
    surroundingGPSAdapter.toJson(writer, value.surroundingGps)
    writer.endObject()
  }
}
