/*
 * Reads and writes MagazineIterationWrapped as a JSON object whose one known key, "data", is
 * handed to a Moshi adapter for MagazineIteration. fromJson accepts keys in any order, skips
 * unknown ones, and fails when "data" is null or absent. toJson rejects a null wrapper and
 * otherwise writes just the "data" key.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MagazineIterationWrappedJsonAdapter(moshi: Moshi) : JsonAdapter<MagazineIterationWrapped>() {
    /**
     * selectName returns 0 for "data" and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val magazineIterationAdapter: JsonAdapter<MagazineIteration> =
            moshi.adapter(MagazineIteration::class.java, emptySet(), "data")

    override fun toString() = buildString(46) { append("GeneratedJsonAdapter(MagazineIterationWrapped)") }

    override fun fromJson(reader: JsonReader): MagazineIterationWrapped {
        reader.beginObject()
        var data: MagazineIteration? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here at once, while a repeated "data" key
                // overwrites the earlier value.
                0 -> data = magazineIterationAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data_", "data", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check runs only after endObject, so a missing key is reported once the whole object
        // has been read.
        return MagazineIterationWrapped(data ?: throw Util.missingProperty("data_", "data", reader))
    }

    override fun toJson(writer: JsonWriter, value: MagazineIterationWrapped?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("data")
        magazineIterationAdapter.toJson(writer, value.data)
        writer.endObject()
    }
}
