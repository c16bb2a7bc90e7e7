/*
 * Converts WaitSession objects to and from JSON objects keyed by the snake_case names in the
 * options table. fromJson walks the object once and matches each key by its index in that table
 * into a local variable. It then builds the session and fails if a required value was never seen.
 * toJson writes every field under the same keys in the same order. Both directions share the
 * delegate adapters fetched from the Moshi instance once, at construction.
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

class WaitSessionJsonAdapter(moshi: Moshi) : JsonAdapter<WaitSession>() {
    /**
     * selectName returns a key's position in this list, so the branch numbers 0 to 5 in fromJson
     * depend on this order; adding or moving a key means renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "id", "started_at", "session_ends_in_hours", "anonymous_sessions_count",
            "session_ping_timeout", "surrounding_package")

    /**
     * One non-null Int adapter serves id, sessionEndsInHours and sessionPingTimeout; the "id"
     * string is only a label passed to the lookup.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java,
            emptySet(), "id")

    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter<DateTime>(
            DateTime::class.java, emptySet(), "startedAt")

    /**
     * javaObjectType asks for the boxed Integer, so a JSON null for anonymous_sessions_count can
     * come back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "anonymousSessionsCount")

    private val nullableSurroundingPackageAdapter: JsonAdapter<SurroundingPackage?> =
            moshi.adapter<SurroundingPackage?>(SurroundingPackage::class.java,
                    emptySet(), "surroundingPackage")

    override fun toString(): String {
        // Capacity 33 is the exact result length: 21 characters for the prefix, 11 for WaitSession
        // and 1 for the closing parenthesis.
        return StringBuilder(33).apply {
            append("GeneratedJsonAdapter(").append("WaitSession").append(')')
        }.toString()
    }

    override fun fromJson(reader: JsonReader): WaitSession {
        // Null here means "not seen yet", so after the loop a null required field means its key
        // never appeared; a repeated key simply overwrites the earlier value.
        var id: Int? = null
        var startedAt: DateTime? = null
        var sessionEndsInHours: Int? = null
        var anonymousSessionsCount: Int? = null
        var sessionPingTimeout: Int? = null
        var surroundingPackage: SurroundingPackage? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = intAdapter.fromJson(reader)
                    // A key present with an explicit null fails here with unexpectedNull, which is
                    // a separate error from missingProperty for an absent key.
                    if (id == null) {
                        throw unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    startedAt = dateTimeAdapter.fromJson(reader)
                    if (startedAt == null) {
                        throw unexpectedNull("startedAt", "started_at", reader)
                    }
                }
                2 -> {
                    sessionEndsInHours = intAdapter.fromJson(reader)
                    if (sessionEndsInHours == null) {
                        throw unexpectedNull("sessionEndsInHours",
                                "session_ends_in_hours", reader)
                    }
                }
                // Optional field: a null or absent value leaves it null with no error.
                3 -> anonymousSessionsCount = nullableIntAdapter.fromJson(reader)
                4 -> {
                    sessionPingTimeout = intAdapter.fromJson(reader)
                    if (sessionPingTimeout == null) {
                        throw unexpectedNull("sessionPingTimeout",
                                "session_ping_timeout", reader)
                    }
                }
                5 -> surroundingPackage = nullableSurroundingPackageAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be skipped too, or the next pass of the loop would try to
                    // read it as a name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Arguments are positional, so their order must match the WaitSession constructor;
        // anonymousSessionsCount and surroundingPackage pass through even when null.
        var result =
                WaitSession(
                        if (id != null) id else throw missingProperty("id", "id", reader),
                        if (startedAt != null) startedAt else
                            throw missingProperty("startedAt", "started_at", reader),
                        if (sessionEndsInHours != null) sessionEndsInHours else
                            throw missingProperty("sessionEndsInHours",
                                    "session_ends_in_hours", reader),
                        anonymousSessionsCount,
                        if (sessionPingTimeout != null) sessionPingTimeout else
                            throw missingProperty("sessionPingTimeout",
                                    "session_ping_timeout", reader),
                        surroundingPackage)

        return result
    }

    override fun toJson(writer: JsonWriter, value_: WaitSession?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Nullable fields are written too, in the same key order as the options table.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("started_at")
        dateTimeAdapter.toJson(writer, value_.startedAt)
        writer.name("session_ends_in_hours")
        intAdapter.toJson(writer, value_.sessionEndsInHours)
        writer.name("anonymous_sessions_count")
        nullableIntAdapter.toJson(writer, value_.anonymousSessionsCount)
        writer.name("session_ping_timeout")
        intAdapter.toJson(writer, value_.sessionPingTimeout)
        writer.name("surrounding_package")
        nullableSurroundingPackageAdapter.toJson(writer, value_.surroundingPackage)
        writer.endObject()
    }
}
