/*
 * Reads and writes AudioBookBitUrl as a JSON object with one url key. fromJson keeps the value in
 * a nullable local while it scans the names, and it skips every other key. It throws if url is
 * null or absent. toJson writes just that key.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [AudioBookBitUrl]
 */
class AudioBookBitUrlJsonAdapter(
    moshi: Moshi
) : JsonAdapter<AudioBookBitUrl>() {
    private val options: JsonReader.Options = JsonReader.Options.of("url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "url")

    /**
     * The capacity of 37 equals the result's length: 21 prefix characters, 15 for the class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("AudioBookBitUrl").append(')') }

    override fun fromJson(reader: JsonReader): AudioBookBitUrl {
        reader.beginObject()
        var url: String? = null
        while (reader.hasNext()) {
            // Index 0 is url, the only option; -1 marks any other name, whose value is skipped
            // without being read.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val url_ = stringAdapter.fromJson(reader)
                    if (url_ == null) {
                        throw Util.unexpectedNull("url", "url", reader)
                    } else {
                        url = url_
                    }
                }
                else -> {}
            }
        }
        reader.endObject()
        // An empty object {} ends here with a missing-property exception.
        if (url == null) {
            throw Util.missingProperty("url", "url", reader)
        }
        return AudioBookBitUrl(
            url = url
        )
    }

    override fun toJson(writer: JsonWriter, value_: AudioBookBitUrl?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("url")
        stringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
