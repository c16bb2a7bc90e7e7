/*
 * Converts Literature, which holds an array of LiteratureItem and a PaginationMeta, to and from
 * JSON. The items array sits under the key data and maps to the literatures property, while meta
 * holds the PaginationMeta. Both keys are required. Each part is parsed by an adapter obtained
 * from Moshi at construction, and unknown keys are skipped.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull
import nl.torravio.wait.models.pagination.PaginationMeta

class LiteratureJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Literature>() {
    private val options: JsonReader.Options = JsonReader.Options.of("data", "meta")

    /**
     * Types.arrayOf builds the Array<LiteratureItem> type, so Moshi supplies an array adapter that
     * reads each element as a LiteratureItem.
     */
    private val arrayOfLiteratureItemAdapter: JsonAdapter<Array<LiteratureItem>> = moshi.adapter(
        Types.arrayOf(LiteratureItem::class.java),
        emptySet(),
        "literatures"
    )

    private val paginationMetaAdapter: JsonAdapter<PaginationMeta> = moshi.adapter(
        PaginationMeta::class.java,
        emptySet(),
        "meta"
    )

    override fun fromJson(reader: JsonReader): Literature {
        var literatures_: Array<LiteratureItem>? = null
        var meta_: PaginationMeta? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // unexpectedNull gets the property name literatures and the JSON name data,
                    // since the two differ.
                    literatures_ = arrayOfLiteratureItemAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "literatures",
                        "data",
                        reader
                    )
                }
                1 -> {
                    meta_ = paginationMetaAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "meta",
                        "meta",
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

        return Literature(
            literatures = literatures_ ?: throw missingProperty(
                "literatures",
                "data",
                reader
            ),
            meta = meta_ ?: throw missingProperty("meta", "meta", reader)
        )
    }

    /**
     * The literatures property is written back under data, so a read followed by a write keeps the
     * same key names.
     */
    override fun toJson(writer: JsonWriter, value_: Literature?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("data")
        arrayOfLiteratureItemAdapter.toJson(writer, value_.literatures)
        writer.name("meta")
        paginationMetaAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }

    override fun toString(): String {
        // 32 is 21 for the prefix, 10 for the class name and 1 for the closing bracket.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("Literature").append(')')
        }
    }
}
