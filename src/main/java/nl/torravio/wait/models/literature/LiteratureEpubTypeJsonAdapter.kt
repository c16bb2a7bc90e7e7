/*
 * Reads and writes LiteratureEpubType as a JSON object with one string property, type. fromJson
 * walks the object's names, keeps the last type value seen and skips every other name. It fails if
 * type is null or absent. toJson writes the object back with that single name.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class LiteratureEpubTypeJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteratureEpubType>() {
    private val options: JsonReader.Options = JsonReader.Options.of("type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "type"
    )

    override fun fromJson(reader: JsonReader): LiteratureEpubType {
        var type_: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for type throws here, before the missing-property
                    // check is ever reached.
                    type_ = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                        "type",
                        "type",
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

        // Reaching here without a type name in the object throws, so an empty {} is rejected.
        return LiteratureEpubType(
            type = type_ ?: throw missingProperty("type", "type", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiteratureEpubType?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun toString(): String {
        // 40 is the exact length: 21 for the prefix, 18 for the class name and 1 for the closing
        // bracket.
        return buildString(40) {
            append("GeneratedJsonAdapter(").append("LiteratureEpubType").append(')')
        }
    }
}
