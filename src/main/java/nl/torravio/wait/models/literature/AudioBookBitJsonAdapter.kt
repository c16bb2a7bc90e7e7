/*
 * Converts AudioBookBit to and from a JSON object with the keys id, name and length. Reading walks
 * the object's names once and matches each against a prebuilt option list. Each value goes into a
 * nullable local, and the constructor is called only after all three have been seen. Writing emits
 * the three keys in that fixed order through the same delegate adapters.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [AudioBookBit]
 */
class AudioBookBitJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioBookBit>() {
    /**
     * The order of names here fixes the indices 0, 1 and 2 that selectName returns in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "length")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
            emptySet(), "id")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "name")
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter<Float>(Float::class.javaPrimitiveType,
            emptySet(), "length")

    /**
     * The capacity of 34 is the exact length of the result: 21 characters of prefix, 12 of class
     * name and one closing parenthesis.
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("AudioBookBit").append(')') }

    override fun fromJson(reader: JsonReader): AudioBookBit {
        reader.beginObject()
        var id: Int? = null
        var name: String? = null
        var length: Float? = null
        while (reader.hasNext()) {
            // An unknown name gives -1 and is skipped together with its value; a repeated known
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val id_ = intAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, while an absent key is caught after
                    // the loop.
                    if (id_ == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    } else {
                        id = id_
                    }
                }
                1 -> {
                    val name_ = stringAdapter.fromJson(reader)
                    if (name_ == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    } else {
                        name = name_
                    }
                }
                2 -> {
                    val length_ = floatAdapter.fromJson(reader)
                    if (length_ == null) {
                        throw Util.unexpectedNull("length", "length", reader)
                    } else {
                        length = length_
                    }
                }
                else -> {}
            }
        }
        reader.endObject()
        // If any of the three keys is missing, for example in {"id":1,"name":"a"}, this throws
        // instead of building a part with a default.
        if (id == null) {
            throw Util.missingProperty("id", "id", reader)
        }
        if (name == null) {
            throw Util.missingProperty("name", "name", reader)
        }
        if (length == null) {
            throw Util.missingProperty("length", "length", reader)
        }
        return AudioBookBit(
            id = id,
            name = name,
            length = length
        )
    }

    override fun toJson(writer: JsonWriter, value_: AudioBookBit?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("length")
        floatAdapter.toJson(writer, value_.length)
        writer.endObject()
    }
}
