package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonutil.MoshiUtils

/**
 * Reads and writes one required "gender" string. Keys other than gender never set a value.
 */
class PatchGenderRequestJsonAdapter(moshi: Moshi) : JsonAdapter<PatchGenderRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("gender")
    private val genderAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "gender")

    override fun fromJson(reader: JsonReader): PatchGenderRequest {
        reader.g()

        var gender: String? = null

        while (reader.l()) {
            when (reader.k0(options)) {
                -1 -> {
                    reader.D0()
                    reader.E0()
                }
                // An explicit JSON null throws here. A missing key throws only after the whole
                // object has been read.
                0 -> gender = genderAdapter.fromJson(reader) ?: throw MoshiUtils.unexpectedNull("gender", "gender", reader)

            }
        }
        reader.k()
        return PatchGenderRequest(
            gender ?: throw MoshiUtils.missingProperty("gender", "gender", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PatchGenderRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.g()
        writer.m("gender")
        this.genderAdapter.toJson(writer, value.gender)
        writer.l()
    }

    /**
     * 40 is 21 for the prefix, plus 18 for the type name, plus 1 for ")".
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("PatchGenderRequest").append(')')
    }
}
