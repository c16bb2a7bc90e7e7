/*
 * Reads and writes WaitGTFSVehicleSession as a JSON object through Moshi. fromJson walks the
 * object's keys in whatever order they arrive, routes each by its index in options to the right
 * typed adapter, and only constructs the session once every required value has been seen. toJson
 * emits the same nine keys in a fixed order, so its output is valid input for fromJson.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import nl.torravio.wait.models.surrounding.SurroundingPackage

import org.joda.time.DateTime

class WaitGTFSVehicleSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitGTFSVehicleSession>() {
    /**
     * The when branches in fromJson depend on these positions, so adding or reordering a name here
     * means renumbering those branches too.
     */
    private val options = JsonReader.Options.of(
            "id",
            "started_at",
            "session_ends_in_hours",
            "anonymous_sessions_count",
            "session_ping_timeout",
            "surrounding_package",
            "surrounding_id",
            "gtfs_vehicle_id",
            "gtfs_vehicle_trip_id")

    /**
     * This primitive int adapter is shared by id, sessionEndsInHours, sessionPingTimeout,
     * surroundingId and gtfsVehicleId.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val dateTimeAdapter = moshi.adapter<DateTime>(
            DateTime::class.java, emptySet(), "startedAt")

    /**
     * The boxed Integer type gives an adapter that returns null for a JSON null, which the
     * primitive int adapter would not accept.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(),
            "anonymousSessionsCount")

    private val nullableSurroundingPackageAdapter =
            moshi.adapter<SurroundingPackage>(SurroundingPackage::class.java,
                    emptySet(), "surroundingPackage")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "gtfsVehicleTripId")

    /**
     * The 44-character capacity matches the label, which counts 20 characters for the prefix, 22
     * for the class name and 2 for the parentheses.
     */
    override fun toString(): String {
        return buildString(44) {
            append(
                "GeneratedJsonAdapter(WaitGTFSVehicleSession)")
        }
    }

    override fun fromJson(reader: JsonReader): WaitGTFSVehicleSession {
        reader.beginObject()

        // These locals record what has been read so far; null means not yet seen, and a key that
        // appears twice keeps its last value.
        var id: Int? = null
        var startedAt: DateTime? = null
        var sessionEndsInHours: Int? = null
        var anonymousSessionsCount: Int? = null
        var sessionPingTimeout: Int? = null
        var surroundingPackage: SurroundingPackage? = null
        var surroundingId: Int? = null
        var gtfsVehicleId: Int? = null
        var gtfsVehicleTripId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // unexpectedNull reports a key whose value was a JSON null, using both the Kotlin name
            // and the JSON name.
            0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

            1 -> startedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "startedAt", "started_at", reader)

            2 -> sessionEndsInHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionEndsInHours", "session_ends_in_hours", reader)

            // No null check is made here, so anonymousSessionsCount stays null whether the key was
            // missing or held null.
            3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)

            4 -> sessionPingTimeout = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionPingTimeout", "session_ping_timeout", reader)

            // surroundingPackage is nullable too, so a JSON null or an absent key leaves it null
            // without an error.
            5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)

            6 -> surroundingId = intAdapter.fromJson(
                    reader) ?: throw Util.unexpectedNull("surroundingId", "surrounding_id",
                    reader)
            7 -> gtfsVehicleId = intAdapter.fromJson(
                    reader) ?: throw Util.unexpectedNull("gtfsVehicleId", "gtfs_vehicle_id",
                    reader)
            8 -> gtfsVehicleTripId =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gtfsVehicleTripId",
                            "gtfs_vehicle_trip_id", reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // skipValue discards the entire unknown value, however deeply nested, which keeps
                // the reader positioned at the next key.
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Example: with every key present but anonymous_sessions_count absent, each required check
        // passes and the session is built with anonymousSessionsCount null; leaving out
        // gtfs_vehicle_id instead throws missingProperty.
        return WaitGTFSVehicleSession(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                startedAt = startedAt ?: throw Util.missingProperty("startedAt", "started_at",
                        reader),
                sessionEndsInHours = sessionEndsInHours ?: throw
                        Util.missingProperty("sessionEndsInHours", "session_ends_in_hours",
                                reader),
                anonymousSessionsCount = anonymousSessionsCount,
                sessionPingTimeout = sessionPingTimeout ?: throw
                        Util.missingProperty("sessionPingTimeout", "session_ping_timeout",
                                reader),
                surroundingPackage = surroundingPackage,
                surroundingId = surroundingId ?: throw Util.missingProperty("surroundingId",
                        "surrounding_id", reader),
                gtfsVehicleId = gtfsVehicleId ?: throw Util.missingProperty("gtfsVehicleId",
                        "gtfs_vehicle_id", reader),
                gtfsVehicleTripId = gtfsVehicleTripId ?: throw Util.missingProperty("gtfsVehicleTripId"
                , "gtfs_vehicle_trip_id",
                        reader)
        )
    }

    /**
     * Writing a null session throws NullPointerException; a caller that needs null output must
     * wrap this adapter with nullSafe().
     */
    override fun toJson(writer: JsonWriter, session: WaitGTFSVehicleSession?) {
        if (session == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable" +
                    " values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, session.id)

        writer.name("started_at")
        dateTimeAdapter.toJson(writer, session.startedAt)

        writer.name("session_ends_in_hours")
        intAdapter.toJson(writer, session.sessionEndsInHours)

        writer.name("anonymous_sessions_count")
        // For a null count, the writer's serializeNulls setting decides whether the key is written
        // with null or skipped.
        nullableIntAdapter.toJson(writer, session.anonymousSessionsCount)

        writer.name("session_ping_timeout")
        intAdapter.toJson(writer, session.sessionPingTimeout)

        writer.name("surrounding_package")
        nullableSurroundingPackageAdapter.toJson(writer, session.surroundingPackage)

        writer.name("surrounding_id")
        intAdapter.toJson(writer, session.surroundingId)

        writer.name("gtfs_vehicle_id")
        intAdapter.toJson(writer, session.gtfsVehicleId)

        writer.name("gtfs_vehicle_trip_id")
        stringAdapter.toJson(writer, session.gtfsVehicleTripId)

        writer.endObject()
    }
}
