/*
 * Maps GTFSContactItem to an empty JSON object and back: reading skips every key and returns a new
 * item, and writing emits {}.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GTFSContactItemJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSContactItem>() {

    /**
     * With no names listed, selectName returns -1 for every key, so each one is skipped.
     */
    private val options: JsonReader.Options = JsonReader.Options.of()

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GTFSContactItem").append(')')
    }

    override fun fromJson(reader: JsonReader): GTFSContactItem {

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each call creates a new random id, so two reads of the same JSON never compare equal.
        return GTFSContactItem(
        )
    }

    override fun toJson(writer: JsonWriter, value: GTFSContactItem?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.endObject()
    }
}
