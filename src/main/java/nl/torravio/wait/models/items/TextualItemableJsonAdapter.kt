/*
 * Reads and writes the one-key object carrying a TextualItemable's text under "text". Unknown keys
 * are skipped on read; a missing or null text throws, and output always holds exactly the text
 * key.
 */
package nl.torravio.wait.models.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Generated JsonAdapter for [TextualItemable].
 */
class TextualItemableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TextualItemable>() {
    private val options: JsonReader.Options = JsonReader.Options.of("text")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "text")

    /**
     * Capacity 37 fits exactly: 21 prefix characters, 15 for TextualItemable and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(37) {
            append("GeneratedJsonAdapter(").append("TextualItemable").append(')') }

    override fun fromJson(reader: JsonReader): TextualItemable {
        var text: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty string is accepted as valid text; only a JSON null is rejected here.
                0 -> text = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("text", "text", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reached only after endObject, so a missing text is reported once the whole object has
        // been consumed.
        return TextualItemable(
            text = text ?: throw Util.missingProperty("text", "text", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: TextualItemable?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("text")
        stringAdapter.toJson(writer, value_.text)
        writer.endObject()
    }
}
