/*
 * Converts PublisherWrapped to and from a JSON object with one known key, "data", whose value goes
 * through a Moshi adapter for Publisher. Unlike the other wrappers, this one accepts a null or
 * absent "data" and returns a wrapper holding null. Unknown keys are skipped.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PublisherWrappedJsonAdapter(moshi: Moshi) : JsonAdapter<PublisherWrapped>() {
    /**
     * Index 0 is "data"; any other key yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val nullablePublisherAdapter: JsonAdapter<Publisher?> =
            moshi.adapter(Publisher::class.java, emptySet(), "data")

    override fun toString() = buildString(38) { append("GeneratedJsonAdapter(PublisherWrapped)") }

    override fun fromJson(reader: JsonReader): PublisherWrapped {
        reader.beginObject()
        var data: Publisher? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // There is no null check here: an explicit null stores null, and a later duplicate
                // key overwrites an earlier value.
                0 -> data = nullablePublisherAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return PublisherWrapped(data)
    }

    override fun toJson(writer: JsonWriter, value: PublisherWrapped?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        nullablePublisherAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
