/*
 * Converts LiteratureEpub to and from a JSON object whose single key signed_url maps to the
 * signedUrl property. fromJson skips other keys and rejects a signed_url that is null or absent.
 * toJson writes just that key. Error messages name both the property and its JSON key.
 */
package nl.torravio.wait.models.literature

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.JsonWriter

import com.squareup.moshi.internal.Util

/**
 * GeneratedJsonAdapter for [LiteratureEpub]
 */
class LiteratureEpubJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LiteratureEpub>() {
    private val options: JsonReader.Options = JsonReader.Options.of("signed_url")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(),
            "signedUrl")

    /**
     * The capacity of 36 is 21 prefix characters, 14 for the class name and one parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("LiteratureEpub").append(')') }

    override fun fromJson(reader: JsonReader): LiteratureEpub {
        reader.beginObject()
        var signedUrl: String? = null
        while (reader.hasNext()) {
            // Names are matched against the JSON name signed_url, not the property name, so a key
            // named signedUrl is skipped as unknown.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val signedUrl_ = stringAdapter.fromJson(reader)
                    if (signedUrl_ == null) {
                        throw Util.unexpectedNull("signedUrl", "signed_url", reader)
                    } else {
                        signedUrl = signedUrl_
                    }
                }
                else -> {}
            }
        }
        reader.endObject()
        // This is reached, for example, by {"signedUrl":"x"}, since that key was skipped above.
        if (signedUrl == null) {
            throw Util.missingProperty("signedUrl", "signed_url", reader)
        }
        return LiteratureEpub(
            signedUrl = signedUrl
        )
    }

    override fun toJson(writer: JsonWriter, value_: LiteratureEpub?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("signed_url")
        stringAdapter.toJson(writer, value_.signedUrl)
        writer.endObject()
    }
}
