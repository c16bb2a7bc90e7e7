/*
 * Reads and writes ContentCreditsSessionRequest as JSON. fromJson collects type and iteration_id
 * into locals and skips unknown keys. It then requires type and passes iteration_id as found, or
 * null when absent. toJson writes both keys in a fixed order.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ContentCreditsSessionRequestJsonAdapter (moshi: Moshi) : JsonAdapter<ContentCreditsSessionRequest>() {
    private val options = JsonReader.Options.of("type", "iteration_id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")
    /**
     * The boxed Integer type is requested rather than primitive int, so a JSON null for
     * iteration_id decodes to null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaObjectType, emptySet(), "iterationId")

    override fun fromJson(reader: JsonReader): ContentCreditsSessionRequest {
        var type: String? = null
        var iterationId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    type = stringAdapter.fromJson(reader)
                    // An explicit null for type fails at once, while a missing type is caught
                    // after endObject.
                    if (type == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    }
                }
                // There is no null check here, so both an explicit null and an absent key leave
                // iterationId null.
                1 -> iterationId = nullableIntAdapter.fromJson(reader)

            }
        }
        reader.endObject()
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        return ContentCreditsSessionRequest(type, iterationId = iterationId)
    }

    override fun toJson(writer: JsonWriter, value: ContentCreditsSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        // The key is written even when the value is null; whether that null appears in the output
        // is up to the writer.
        writer.name("iteration_id")
        nullableIntAdapter.toJson(writer, value.iterationId)
        writer.endObject()
    }

    override fun toString(): String {
        // 50 is the exact length of GeneratedJsonAdapter(ContentCreditsSessionRequest).
        val sb: StringBuilder = StringBuilder(50)
        sb.append("GeneratedJsonAdapter(").append("ContentCreditsSessionRequest").append(')')
        return sb.toString()
    }
}
