/*
 * Maps LiteratureAudioBookType to and from a JSON object with one type key. Reading scans every
 * name, keeps the matching value and skips the rest, then requires a non-null type. Writing emits
 * only that key. The type text is passed through as read, so a JSON type of EPUB still yields this
 * class.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [LiteratureAudioBookType]
 */
class LiteratureAudioBookTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteratureAudioBookType>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "type")

    /**
     * The capacity of 45 is the result's exact length: 21 prefix characters, 23 for the class name
     * and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("LiteratureAudioBookType").append(')') }

    override fun fromJson(reader: JsonReader): LiteratureAudioBookType {
        reader.beginObject()
        var type: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val type_ = stringAdapter.fromJson(reader)
                    // A JSON null for type throws here; a missing type throws after the loop.
                    if (type_ == null) {
                        throw Util.unexpectedNull("type", "type", reader)
                    } else {
                        type = type_
                    }
                }
                else -> {}
            }
        }
        reader.endObject()
        if (type == null) {
            throw Util.missingProperty("type", "type", reader)
        }
        return LiteratureAudioBookType(
            type = type
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiteratureAudioBookType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }
}
