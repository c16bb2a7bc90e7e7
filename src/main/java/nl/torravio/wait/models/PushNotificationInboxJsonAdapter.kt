/*
 * Converts PushNotificationInbox values to and from JSON, where the createdAt property appears
 * under the created_at key. Each value goes through an adapter obtained from Moshi in the
 * constructor. toJson writes all six keys in a fixed order, and fromJson gathers the keys in any
 * order into nullable locals before it constructs the object. Only data may be null or missing;
 * every other key must be present with a non-null value.
 */
package nl.torravio.wait.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import org.joda.time.DateTime

class PushNotificationInboxJsonAdapter(moshi: Moshi) : JsonAdapter<PushNotificationInbox>() {

    /**
     * These index positions are what selectName returns, and they must stay aligned with the when
     * branches 0 to 5 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id", "title", "body", "data",
        "created_at", "read"
    )
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet(),
        "id"
    )
    /**
     * Reused for both title and body.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(),
        "title"
    )
    /**
     * data is read as a map from string keys to arbitrary JSON values. Its nullable type lets a
     * JSON null or an absent key leave data null.
     */
    private val nullableMapOfStringAnyAdapter: JsonAdapter<Map<String, Any>?> =
        moshi.adapter(
            Types.newParameterizedType(
                Map::class.java,
                String::class.java, Any::class.java
            ), emptySet(), "data"
        )
    private val dateTimeAdapter: JsonAdapter<DateTime> = moshi.adapter(
        DateTime::class.java, emptySet(),
        "createdAt"
    )
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet(),
        "read"
    )

    override fun toString(): String = "GeneratedJsonAdapter(PushNotificationInbox)"

    override fun toJson(writer: JsonWriter, value: PushNotificationInbox?) {
        // A null value is rejected. Writing nullable values requires wrapping this adapter with
        // nullSafe.
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("body")
        stringAdapter.toJson(writer, value.body)
        writer.name("data")
        nullableMapOfStringAnyAdapter.toJson(writer, value.data)
        writer.name("created_at")
        dateTimeAdapter.toJson(writer, value.createdAt)
        writer.name("read")
        booleanAdapter.toJson(writer, value.read)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): PushNotificationInbox {
        var _id: Int? = null
        var _title: String? = null
        var _body: String? = null
        var _data: Map<String, Any>? = null
        var _createdAt: DateTime? = null
        var _read: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys are consumed together with their values so the loop can continue to the
            // next name.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> _id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "id", "id",
                    reader
                )

                1 -> _title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "title", "title",
                    reader
                )

                2 -> _body = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "body",
                    "body", reader
                )

                3 -> _data = nullableMapOfStringAnyAdapter.fromJson(reader)
                // Errors name both the Kotlin property and the JSON key, here createdAt and
                // created_at, so messages point at the JSON spelling.
                4 -> _createdAt = dateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "createdAt",
                    "created_at", reader
                )

                // JSON false is a valid value; only an explicit null for read fails.
                5 -> _read = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "read", "read",
                    reader
                )
            }
        }
        reader.endObject()
        // A required key missing from the object fails here. For example, an object lacking body
        // throws missingProperty for body. A repeated key keeps the last value read.
        return PushNotificationInbox(
            id = _id ?: throw Util.missingProperty("id", "id", reader),
            title = _title ?: throw Util.missingProperty("title", "title", reader),
            body = _body ?: throw Util.missingProperty("body", "body", reader),
            data = _data,
            createdAt = _createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
            read = _read ?: throw Util.missingProperty("read", "read", reader),
        )
    }
}
