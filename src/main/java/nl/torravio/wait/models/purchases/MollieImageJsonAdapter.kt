/*
 * Converts MollieImage objects to and from JSON objects with the two string keys normal and
 * bigger, using Moshi. Reading loops over the keys, skips those it does not know, keeps the last
 * value for each known key, and requires both keys before it builds the image. Writing always
 * emits normal then bigger.
 */
package nl.torravio.wait.models.purchases

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * [JsonAdapter] for adapting [MollieImage] objects.
 */
class MollieImageJsonAdapter(moshi: Moshi) : JsonAdapter<MollieImage>() {
    /**
     * The position of each key is the index selectName returns: 0 for normal, 1 for bigger.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("normal", "bigger")
    /**
     * The same String adapter handles both keys.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "normal")

    /**
     * The capacity of 33 equals the length of the returned text.
     */
    override fun toString(): String =
        buildString(33) { append("GeneratedJsonAdapter").append("(MollieImage)") }

    override fun fromJson(reader: JsonReader): MollieImage {
        reader.beginObject()
        var normal: String? = null
        var bigger: String? = null
        while (reader.hasNext()) {
            // For {"bigger":"b","size":2,"normal":"n"}, bigger gives 1, size gives -1 and is
            // skipped, and normal gives 0, so key order does not matter.
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A null value fails at once; a missing key fails only after the loop.
                0 -> normal = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("normal", "normal", reader)
                1 -> bigger = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bigger", "bigger", reader)
            }
        }
        reader.endObject()
        // normal is checked before bigger, so when both are missing the error names normal.
        return MollieImage(
            normal = normal ?: throw Util.missingProperty("normal", "normal", reader),
            bigger = bigger ?: throw Util.missingProperty("bigger", "bigger", reader)
        )
    }

    /**
     * A null image throws instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MollieImage?) {
        if (value_ == null)
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )

        writer.beginObject()
        writer.name("normal")
        this.stringAdapter.toJson(writer, value_.normal)
        writer.name("bigger")
        this.stringAdapter.toJson(writer, value_.bigger)
        writer.endObject()
    }
}
