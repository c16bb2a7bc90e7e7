/*
 * Moshi adapter for QRSessionRequest with one required key, qr_code. It has no defaulted
 * parameters, so there is no bitmask or reflective constructor, and the value read goes straight
 * to the constructor.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class QRSessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<QRSessionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("qr_code")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "qr_code")

    override fun fromJson(reader: JsonReader): QRSessionRequest {
        var qrCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A null value throws at once; a later duplicate key overwrites the first.
                0 -> qrCode = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("qr_code",
                        "qr_code", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An object without qr_code fails here with a missing-property error.
        return QRSessionRequest(qr_code =
            qrCode ?: throw Util.missingProperty("qr_code", "qr_code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: QRSessionRequest?) {
        requireNotNull(value) { "value_ was null! Wrap in .nullSafe() to write nullable values." }
        writer.beginObject()
        writer.name("qr_code")
        stringAdapter.toJson(writer, value.qr_code)
        writer.endObject()
    }

    /**
     * Capacity 38 covers 21 prefix characters, 16 for the name and the closing bracket.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("QRSessionRequest").append(')')
    }
}
