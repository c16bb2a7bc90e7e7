/*
 * Reads and writes LiteratureItemWrapped as an object whose single key, data, holds a
 * LiteratureItem. The nested object is delegated to the LiteratureItem adapter obtained from
 * Moshi. Other keys are skipped, and a null or absent data fails the read.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class LiteratureItemWrappedJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteratureItemWrapped>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data")

    private val literatureItemAdapter: JsonAdapter<LiteratureItem> = moshi.adapter(
        LiteratureItem::class.java,
        emptySet(),
        "data"
    )

    override fun fromJson(reader: JsonReader): LiteratureItemWrapped {
        var data_: LiteratureItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A null data throws at once, while a nested object that lacks required item
                    // keys throws inside the delegated adapter instead.
                    data_ = literatureItemAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "data_",
                        "data",
                        reader
                    )
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return LiteratureItemWrapped(
            data = data_ ?: throw missingProperty("data_", "data", reader)
        )
    }

    /**
     * Writes the wrapper as {"data": {...}}, with the inner object produced by the item adapter; a
     * null wrapper throws.
     */
    override fun toJson(writer: JsonWriter, value_: LiteratureItemWrapped?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        literatureItemAdapter.toJson(writer, value_.data)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is 21 for the prefix, 21 for the class name and 1 for the closing bracket.
        return buildString(43) {
            append("GeneratedJsonAdapter(").append("LiteratureItemWrapped").append(')')
        }
    }
}
