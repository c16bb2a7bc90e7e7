/*
 * Converts LiteraturePages to and from JSON with Moshi, delegating the pages array and the meta
 * object to adapters Moshi provides for their types. Both keys are required, so decoding goes
 * straight to the primary constructor without a default-value mask.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.pagination.PaginationMeta

internal class LiteraturePagesJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteraturePages>() {

    /**
     * selectName returns 0 for pages and 1 for meta, matching the when branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("pages", "meta")

    /**
     * Types.arrayOf builds the Array<LiteraturePage> type so that each element goes through the
     * adapter Moshi resolves for LiteraturePage.
     */
    private val arrayOfLiteraturePageAdapter: JsonAdapter<Array<LiteraturePage>> = moshi.adapter(
        Types.arrayOf(LiteraturePage::class.java), emptySet(), "pages"
    )

    private val paginationMetaAdapter: JsonAdapter<PaginationMeta> = moshi.adapter(
        PaginationMeta::class.java, emptySet(), "meta"
    )

    override fun toString(): String {
        // 37 is the exact length of the resulting string: 21 plus 15 plus 1.
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("LiteraturePages")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): LiteraturePages {
        var pages: Array<LiteraturePage>? = null
        var meta: PaginationMeta? = null

        reader.beginObject()
        // Repeated keys keep the last value; unknown keys and their values are skipped.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> pages =
                    this.arrayOfLiteraturePageAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pages", "pages", reader)

                1 -> meta = this.paginationMetaAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "meta",
                    "meta", reader
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The absence of either key is reported only now, after the object is fully read.
        return LiteraturePages(
            pages = pages ?: throw Util.missingProperty("pages", "pages", reader),
            meta = meta ?: throw Util.missingProperty("meta", "meta", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: LiteraturePages?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written pages first, then meta.
        writer.beginObject()
        writer.name("pages")
        this.arrayOfLiteraturePageAdapter.toJson(writer, value.pages)
        writer.name("meta")
        this.paginationMetaAdapter.toJson(writer, value.meta)
        writer.endObject()
    }
}
