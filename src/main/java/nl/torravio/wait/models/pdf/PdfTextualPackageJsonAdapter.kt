/*
 * Converts PdfTextualPackage to and from JSON objects with the keys id, page_nr and zip_url.
 * Reading stores each field in a nullable local and builds the object only after the JSON object
 * ends, so key order does not matter. Writing emits the three keys in a fixed order and uses one
 * Int adapter for both numeric fields.
 */
package nl.torravio.wait.models.pdf

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util

internal class PdfTextualPackageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PdfTextualPackage>() {
    /**
     * Option indices 0 to 2 match the when branches in fromJson, so reordering these names would
     * swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "page_nr", "zip_url")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "zipUrl")

    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("PdfTextualPackage")
        append(')')
    }

    override fun fromJson(reader: JsonReader): PdfTextualPackage {
        var id: Int? = null
        var pageNr: Int? = null
        var zipUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null throws here, while an absent key is caught later as a
                // missing property.
                0 -> id = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("id", "id", reader)
                1 -> pageNr = intAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("pageNr", "page_nr", reader)
                2 -> zipUrl = stringAdapter.fromJson(reader) ?:
                    throw Util.unexpectedNull("zipUrl", "zip_url", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a key appears twice, the last value wins; for example {"id":1,"id":2} yields id 2.
        return PdfTextualPackage(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            pageNr = pageNr ?: throw Util.missingProperty("pageNr", "page_nr", reader),
            zipUrl = zipUrl ?: throw Util.missingProperty("zipUrl", "zip_url", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PdfTextualPackage?) {
        // Null input is rejected rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("page_nr")
        intAdapter.toJson(writer, value_.pageNr)
        writer.name("zip_url")
        stringAdapter.toJson(writer, value_.zipUrl)
        writer.endObject()
    }
}
