/*
 * Converts PatchGenderRequest to and from a JSON object holding one required string under gender.
 * Parsing skips other keys and rejects a JSON null for gender at once. An object with no gender
 * key is rejected after the closing brace. Writing emits just that one key.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PatchGenderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PatchGenderRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gender")
    private val genderAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "gender")

    override fun fromJson(reader: JsonReader): PatchGenderRequest {
        reader.beginObject()

        var gender: String? = null

        while (reader.hasNext()) {
            // Index 0 is the only known key. If gender is repeated, the last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> gender = genderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("gender", "gender", reader)

            }
        }
        reader.endObject()
        return PatchGenderRequest(
            gender ?: throw Util.missingProperty("gender", "gender", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PatchGenderRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("gender")
        this.genderAdapter.toJson(writer, value.gender)
        writer.endObject()
    }

    /**
     * 40 = 21 + 18 + 1, the exact length of the built text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PatchGenderRequest").append(')')
    }
}
