/*
 * Converts LiteratureUrlType to and from a JSON object with the required string keys "type" and
 * "url", both handled by one shared Moshi String adapter.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LiteratureUrlTypeJsonAdapter(moshi: Moshi) : JsonAdapter<LiteratureUrlType>() {
    /**
     * Option indices 0 and 1 are the branch numbers used in fromJson, so the order of names here
     * must match those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("type", "url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet(), "type")

    override fun toString(): String =
        buildString(39) {
            append("GeneratedJsonAdapter(").append("LiteratureUrlType").append(')')
        }

    override fun fromJson(reader: JsonReader): LiteratureUrlType {
        reader.beginObject()
        var type: String? = null
        var url: String? = null
        // Unknown keys are skipped, and if a key repeats, the last value wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null throws unexpectedNull at once, whereas a key that never
                // appears only fails below with missingProperty.
                0 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                1 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()
        return LiteratureUrlType(
            type = type ?: throw Util.missingProperty("type", "type", reader),
            url = url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LiteratureUrlType?) {
        if (value == null) {
            // A null value is rejected instead of being written as JSON null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable " + "values.")
        }
        // Keys are always written in the order type, then url.
        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value.type)
        writer.name("url")
        stringAdapter.toJson(writer, value.url)
        writer.endObject()
    }
}
