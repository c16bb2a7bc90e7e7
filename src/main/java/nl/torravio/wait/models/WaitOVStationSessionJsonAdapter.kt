/*
 * Converts WaitOVStationSession to and from a JSON object by hand. fromJson matches each key
 * against a fixed options table and stores the values in local nullable variables. It builds the
 * session only once the object is closed, and fails if a required key was absent or null. toJson
 * writes all seven keys in one fixed order through the same four delegate adapters. Those adapters
 * are looked up once from the Moshi instance when this adapter is built.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitOVStationSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitOVStationSession>() {

    /**
     * Order matters: selectName returns an index into this list, and the when branches 0 to 6 in
     * fromJson depend on that index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "started_at", "session_ends_in_hours", "anonymous_sessions_count",
        "session_ping_timeout", "surrounding_package", "surrounding_id"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java, emptySet(), "startedAt")
    /**
     * javaObjectType asks for the boxed Integer adapter, so a JSON null can come back as null for
     * the optional count.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "anonymousSessionsCount")
    private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
        moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

    /**
     * The builder capacity of 42 is exactly the length of the text appended.
     */
    override fun toString(): String =
        StringBuilder(42).apply { append("GeneratedJsonAdapter(WaitOVStationSession)") }.toString()

    override fun fromJson(reader: JsonReader): WaitOVStationSession {
        reader.beginObject()
        var id: Int? = null
        var startedAt: DateTime? = null
        var sessionEndsInHours: Int? = null
        var anonymousSessionsCount: Int? = null
        var sessionPingTimeout: Int? = null
        var surroundingPackage: SurroundingPackage? = null
        var surroundingId: Int? = null

        while (reader.hasNext()) {
            // A key seen twice keeps its last value. Unknown keys return -1, and both their name
            // and value are skipped.
            when (reader.selectName(options)) {
                // Required fields reject an explicit null with unexpectedNull, which names both
                // the Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> startedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt", "started_at", reader)
                2 -> sessionEndsInHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionEndsInHours", "session_ends_in_hours", reader)
                // Optional fields accept null and stay null when the key is absent.
                3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)
                4 -> sessionPingTimeout = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionPingTimeout", "session_ping_timeout", reader)
                5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)
                6 -> surroundingId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("surroundingId", "surrounding_id", reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // A required variable that is still null here means its key never appeared, and
        // missingProperty reports it.
        return WaitOVStationSession(
            id ?: throw Util.missingProperty("id", "id", reader),
            startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
            sessionEndsInHours ?: throw Util.missingProperty("sessionEndsInHours", "session_ends_in_hours", reader),
            anonymousSessionsCount,
            sessionPingTimeout ?: throw Util.missingProperty("sessionPingTimeout", "session_ping_timeout", reader),
            surroundingPackage,
            surroundingId ?: throw Util.missingProperty("surroundingId", "surrounding_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: WaitOVStationSession?) {
        // Null input is rejected here; callers that may pass null must use the nullSafe wrapper.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("started_at"); dateTimeAdapter.toJson(writer, value_.startedAt)
        writer.name("session_ends_in_hours"); intAdapter.toJson(writer, value_.sessionEndsInHours)
        writer.name("anonymous_sessions_count"); nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
        writer.name("session_ping_timeout"); intAdapter.toJson(writer, value_.sessionPingTimeout)
        writer.name("surrounding_package"); nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
        writer.name("surrounding_id"); intAdapter.toJson(writer, value_.surroundingId)
        writer.endObject()
    }
}
