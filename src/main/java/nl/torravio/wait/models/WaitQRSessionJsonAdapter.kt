/*
 * Converts WaitQRSession to and from a JSON object by hand, with ten keys. fromJson collects
 * values into local nullable variables, keyed by their index in the options table. It calls the
 * constructor only after the object closes, so the session's startTime is taken at that moment.
 * toJson writes every key in a fixed order and leaves out startTime. The four delegate adapters
 * are fetched from the Moshi instance once, at construction.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.surrounding.SurroundingPackage
import org.joda.time.DateTime

class WaitQRSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitQRSession>() {

    /**
     * Indices 0 to 9 here must match the when branches in fromJson; reordering this list without
     * them sends values to the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "started_at",
        "session_ends_in_hours",
        "anonymous_sessions_count",
        "session_ping_timeout",
        "surrounding_package",
        "session_lifetime_in_minutes",
        "validity_in_hours",
        "validity_in_hours_left",
        "validity_in_minutes_left"
    )

    /**
     * One adapter serves every required Int field, including sessionLifetimeInMinutes, even though
     * it was requested under the name id.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")
    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(DateTime::class.java, emptySet(), "startedAt")
    /**
     * Boxed Integer adapter shared by the count and the three validity fields, any of which may be
     * null or absent.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "anonymousSessionsCount")
    private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
        moshi.adapter(SurroundingPackage::class.java, emptySet(), "surroundingPackage")

    /**
     * The capacity 35 equals the length of the appended text.
     */
    override fun toString(): String =
        StringBuilder(35).apply { append("GeneratedJsonAdapter(WaitQRSession)") }.toString()

    override fun fromJson(reader: JsonReader): WaitQRSession {
        reader.beginObject()
        var id: Int? = null
        var startedAt: DateTime? = null
        var sessionEndsInHours: Int? = null
        var anonymousSessionsCount: Int? = null
        var sessionPingTimeout: Int? = null
        var surroundingPackage: SurroundingPackage? = null
        var sessionLifetimeInMinutes: Int? = null
        var validityInHours: Int? = null
        var validityInHoursLeft: Int? = null
        var validityInMinutesLeft: Int? = null

        while (reader.hasNext()) {
            // selectName gives -1 for keys not in the table, and those keys are skipped by name
            // and value, so extra fields are tolerated. A repeated key overwrites the earlier
            // value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> startedAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startedAt", "started_at", reader)
                2 -> sessionEndsInHours = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionEndsInHours", "session_ends_in_hours", reader)
                3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)
                4 -> sessionPingTimeout = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionPingTimeout", "session_ping_timeout", reader)
                5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)
                // sessionLifetimeInMinutes is the only required field beyond the base ones; a null
                // throws unexpectedNull with both names.
                6 -> sessionLifetimeInMinutes = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionLifetimeInMinutes", "session_lifetime_in_minutes", reader)
                // The three validity fields stay null if the key is missing or holds null.
                7 -> validityInHours = nullableIntAdapter.fromJson(reader)
                8 -> validityInHoursLeft = nullableIntAdapter.fromJson(reader)
                9 -> validityInMinutesLeft = nullableIntAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        // endObject consumes the closing brace; only after that are missing keys checked.
        reader.endObject()

        // Missing required keys throw missingProperty. Because the constructor runs here,
        // startTime and the countdown in getMinutesLeftRT begin now.
        return WaitQRSession(
            id ?: throw Util.missingProperty("id", "id", reader),
            startedAt ?: throw Util.missingProperty("startedAt", "started_at", reader),
            sessionEndsInHours ?: throw Util.missingProperty("sessionEndsInHours", "session_ends_in_hours", reader),
            anonymousSessionsCount,
            sessionPingTimeout ?: throw Util.missingProperty("sessionPingTimeout", "session_ping_timeout", reader),
            surroundingPackage,
            sessionLifetimeInMinutes ?: throw Util.missingProperty("sessionLifetimeInMinutes", "session_lifetime_in_minutes", reader),
            validityInHours,
            validityInHoursLeft,
            validityInMinutesLeft
        )
    }

    override fun toJson(writer: JsonWriter, value_: WaitQRSession?) {
        // Throws on null instead of writing a JSON null; wrap the adapter with nullSafe for
        // nullable values.
        if (value_ == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id"); intAdapter.toJson(writer, value_.id)
        writer.name("started_at"); dateTimeAdapter.toJson(writer, value_.startedAt)
        writer.name("session_ends_in_hours"); intAdapter.toJson(writer, value_.sessionEndsInHours)
        writer.name("anonymous_sessions_count"); nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
        writer.name("session_ping_timeout"); intAdapter.toJson(writer, value_.sessionPingTimeout)
        writer.name("surrounding_package"); nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
        writer.name("session_lifetime_in_minutes"); intAdapter.toJson(writer, value_.sessionLifetimeInMinutes)
        writer.name("validity_in_hours"); nullableIntAdapter.toJson(writer, value_.validityInHours)
        writer.name("validity_in_hours_left"); nullableIntAdapter.toJson(writer, value_.validityInHoursLeft)
        writer.name("validity_in_minutes_left"); nullableIntAdapter.toJson(writer, value_.validityInMinutesLeft)
        writer.endObject()
    }
}
