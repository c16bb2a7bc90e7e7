/*
 * Converts WaitGTFSStopSession to and from a JSON object with Moshi. fromJson accepts keys in any
 * order, matches each one against options by index, decodes it through an adapter built from the
 * Moshi instance, and then checks the required values before it calls the constructor. toJson
 * writes all nine keys in a fixed order through the same adapters, so fromJson can read its output
 * back.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import nl.torravio.wait.models.surrounding.SurroundingPackage

import org.joda.time.DateTime

class WaitGTFSStopSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitGTFSStopSession>() {
    /**
     * selectName returns the position of a key in this list, so this order must match the numbered
     * branches in fromJson; any key not listed yields -1.
     */
    private val options = JsonReader.Options.of("id",
            "started_at",
            "session_ends_in_hours",
            "anonymous_sessions_count",
            "session_ping_timeout",
            "surrounding_package",
            "surrounding_id",
            "gtfs_stop_id",
            "gtfs_stop_stop_id")

    /**
     * Int::class.java is the primitive int type, and this single adapter serves all five required
     * Int properties, not just id.
     */
    private val intAdapter = moshi.adapter<Int>(Int::class.java, emptySet(),
            "id")

    private val dateTimeAdapter = moshi.adapter<DateTime>(DateTime::class.java, emptySet(),
            "startedAt")

    /**
     * javaObjectType asks for the boxed Integer adapter, which passes a JSON null through as null
     * instead of failing, as the nullable anonymousSessionsCount requires.
     */
    private val nullableIntAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(),
            "anonymousSessionsCount")

    private val nullableSurroundingPackageAdapter =
            moshi.adapter<SurroundingPackage>(SurroundingPackage::class.java,
                    emptySet(), "surroundingPackage")

    private val stringAdapter = moshi.adapter<String>(String::class.java, emptySet(),
            "gtfsStopStopId")

    /**
     * The capacity 41 is exactly the length of the appended label, so the builder never has to
     * grow.
     */
    override fun toString(): String {
        return buildString(41) {
            append(
                "GeneratedJsonAdapter(WaitGTFSStopSession)")
        }
    }

    override fun fromJson(reader: JsonReader): WaitGTFSStopSession {
        reader.beginObject()

        // Each local starts as null, so a null after the loop means the key never appeared; if a
        // key repeats, its later value overwrites the earlier one.
        var id: Int? = null
        var startedAt: DateTime? = null
        var sessionEndsInHours: Int? = null
        var anonymousSessionsCount: Int? = null
        var sessionPingTimeout: Int? = null
        var surroundingPackage: SurroundingPackage? = null
        var surroundingId: Int? = null
        var gtfsStopId: Int? = null
        var gtfsStopStopId: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
            // A required key that is present but holds a JSON null fails here with unexpectedNull,
            // which is a different error from the missingProperty raised after the loop when the
            // key is absent.
            0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

            1 -> startedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "startedAt", "started_at", reader)

            2 -> sessionEndsInHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionEndsInHours", "session_ends_in_hours", reader)

            // Nullable properties keep the decoded value without a check, so an explicit null and
            // an absent key end up the same.
            3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)

            4 -> sessionPingTimeout = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "sessionPingTimeout", "session_ping_timeout", reader)

            5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)

            6 -> surroundingId = intAdapter.fromJson(
                    reader) ?: throw Util.unexpectedNull("surroundingId", "surrounding_id",
                    reader)
            7 -> gtfsStopId = intAdapter.fromJson(
                    reader) ?: throw Util.unexpectedNull("gtfsStopId", "gtfs_stop_id",
                    reader)
            8 -> gtfsStopStopId = stringAdapter.fromJson(
                    reader) ?: throw Util.unexpectedNull("gtfsStopStopId", "gtfs_stop_stop_id",
                    reader)
            -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                // Both calls are needed: skipName drops the unmatched key and skipValue drops its
                // whole value, nested objects and arrays included, so extra fields do not stop
                // parsing.
                reader.skipValue()
            }
            }
        }
        reader.endObject()
        // Example: a body without gtfs_stop_stop_id gets through the loop, and then the elvis on
        // gtfsStopStopId throws missingProperty, naming both gtfsStopStopId and gtfs_stop_stop_id.
        return WaitGTFSStopSession(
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
                gtfsStopId = gtfsStopId ?: throw Util.missingProperty("gtfsStopId",
                        "gtfs_stop_id", reader),
                gtfsStopStopId = gtfsStopStopId ?: throw Util.missingProperty("gtfsStopStopId",
                        "gtfs_stop_stop_id", reader)
        )
    }

    /**
     * A null session is refused here instead of being written as JSON null; wrapping the adapter
     * with nullSafe() deals with null before this method is reached.
     */
    override fun toJson(writer: JsonWriter, session: WaitGTFSStopSession?) {
        if (session == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write " +
                    "nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, session.id)

        writer.name("started_at")
        dateTimeAdapter.toJson(writer, session.startedAt)

        writer.name("session_ends_in_hours")
        intAdapter.toJson(writer, session.sessionEndsInHours)

        writer.name("anonymous_sessions_count")
        // Whether a null here writes the key with a null value or leaves it out depends on the
        // writer's serializeNulls setting.
        nullableIntAdapter.toJson(writer, session.anonymousSessionsCount)

        writer.name("session_ping_timeout")
        intAdapter.toJson(writer, session.sessionPingTimeout)

        writer.name("surrounding_package")
        nullableSurroundingPackageAdapter.toJson(writer, session.surroundingPackage)

        writer.name("surrounding_id")
        intAdapter.toJson(writer, session.surroundingId)

        writer.name("gtfs_stop_id")
        intAdapter.toJson(writer, session.gtfsStopId)

        writer.name("gtfs_stop_stop_id")
        stringAdapter.toJson(writer, session.gtfsStopStopId)

        writer.endObject()
    }
}
