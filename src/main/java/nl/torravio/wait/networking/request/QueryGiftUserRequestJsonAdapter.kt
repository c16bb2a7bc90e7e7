/*
 * Moshi adapter for QueryGiftUserRequest with the single required key email; the value goes
 * straight to the constructor, since nothing has a default.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QueryGiftUserRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QueryGiftUserRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("email")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "email")

    override fun fromJson(reader: JsonReader): QueryGiftUserRequest {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for email throws instead of being stored.
                0 -> email = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("email",
                        "email", reader)
                -1 -> {
                    // Other keys are skipped with their values, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reaching the end without an email key fails with a missing-property error.
        return QueryGiftUserRequest(email = email ?: throw Util.missingProperty("email", "email",
            reader))
    }

    override fun toJson(writer: JsonWriter, value: QueryGiftUserRequest?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value.email)
        writer.endObject()
    }

    /**
     * Capacity 42 covers 21 prefix characters, 20 for the name and the closing bracket.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("QueryGiftUserRequest").append(')')
    }
}
