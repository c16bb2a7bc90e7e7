/*
 * Reads and writes GTFSDownCompensation as a JSON object with the keys down_text and
 * down_compensation_url. The text is required: an explicit null throws at once, and an absent key
 * throws after the object ends. The url key may be absent or null, and both cases give a null url.
 * Writing emits both keys in a fixed order.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSDownCompensationJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSDownCompensation>() {

    private val options: JsonReader.Options = JsonReader.Options.of(
        "down_text",
        "down_compensation_url"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    /**
     * Capacity 42 equals the 21 + 20 + 1 characters of the resulting text.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("GTFSDownCompensation").append(')')
    }

    override fun fromJson(reader: JsonReader): GTFSDownCompensation {
        var text: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // -1 marks any key other than the two listed; its name and value are skipped, and the
            // last of any repeated key wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "down_text", reader)
                1 -> url = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        return GTFSDownCompensation(
            text ?: throw Util.missingProperty("text", "down_text", reader),
            url
        )
    }

    override fun toJson(writer: JsonWriter, value: GTFSDownCompensation?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("down_text")
        stringAdapter.toJson(writer, value.text)

        writer.name("down_compensation_url")
        // A null url goes to the writer as null; whether the key then appears depends on the
        // writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.url)

        writer.endObject()
    }
}
