/*
 * Converts GTFSAgency to and from a JSON object with the keys id, name and url. fromJson gathers
 * each field into a local nullable and builds the agency only after the object closes. An explicit
 * JSON null fails at once, while a key that never appears fails at the end. toJson writes the
 * three keys in a fixed order through one shared String adapter.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSAgencyJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSAgency>() {

    /**
     * selectName returns the index in this list, so the order must match the when branches below:
     * 0 is id, 1 is name, 2 is url.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "url"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Capacity 32 is the exact length of the result: 21 characters for the prefix, 10 for the
     * class name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("GTFSAgency").append(')')
    }

    override fun fromJson(reader: JsonReader): GTFSAgency {
        var id: String? = null
        var name: String? = null
        var url: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Unknown keys give -1 and are skipped along with their value; a repeated key
            // overwrites the earlier value, so the last one wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
            }
        }
        reader.endObject()

        // Each required key that never appeared throws missingProperty, e.g. {"id":"1","name":"A"}
        // fails on url.
        return GTFSAgency(
            id ?: throw Util.missingProperty("id", "id", reader),
            name ?: throw Util.missingProperty("name", "name", reader),
            url ?: throw Util.missingProperty("url", "url", reader)
        )
    }

    /**
     * A null value throws here; wrap the adapter with nullSafe() to allow null.
     */
    override fun toJson(writer: JsonWriter, value: GTFSAgency?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("name")
        stringAdapter.toJson(writer, value.name)

        writer.name("url")
        stringAdapter.toJson(writer, value.url)

        writer.endObject()
    }
}
