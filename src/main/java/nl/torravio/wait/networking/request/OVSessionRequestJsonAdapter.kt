/*
 * Maps OVSessionRequest to a JSON object whose only key, public_transport_vehicle_id, feeds the
 * Kotlin property id. fromJson scans every key, keeps the last matching integer, skips the others
 * and builds the request after endObject. toJson writes that one key.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OVSessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OVSessionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("public_transport_vehicle_id")

    private val idAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")


    override fun fromJson(reader: JsonReader): OVSessionRequest? {
        var id: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Errors name both the property id and the JSON key, so a null or missing value is
                // reported against public_transport_vehicle_id.
                0 -> id = idAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id",
                        "public_transport_vehicle_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue also skips nested objects or arrays under an unknown key, leaving
                    // the reader at the next name.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OVSessionRequest(
                id = id ?: throw Util.missingProperty("id",
                        "public_transport_vehicle_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OVSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("public_transport_vehicle_id")
        idAdapter.toJson(writer, value.id)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(38) { append("GeneratedJsonAdapter(OVSessionRequest)") }
    }
}
