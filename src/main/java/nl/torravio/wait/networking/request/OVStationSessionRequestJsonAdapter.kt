/*
 * Reads and writes OVStationSessionRequest as a single-key JSON object,
 * public_transport_station_id, backed by an Int adapter fetched from Moshi when the adapter is
 * built. fromJson walks the object until hasNext is false, accepts the key in any position and
 * tolerates extra keys. Only after endObject does it check that the id arrived. toJson mirrors
 * this with one name/value pair.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OVStationSessionRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OVStationSessionRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("public_transport_station_id")

    private val publicTransportStationIdAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
            emptySet(), "publicTransportStationId")


    override fun fromJson(reader: JsonReader): OVStationSessionRequest? {
        var publicTransportStationId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Index 0 is the only entry in options, and a JSON null throws immediately rather
                // than waiting for the missing-property check.
                0 -> publicTransportStationId =
                    publicTransportStationIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull("publicTransportStationId", "public_transport_station_id", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OVStationSessionRequest(
                publicTransportStationId = publicTransportStationId ?: throw
                Util.missingProperty("publicTransportStationId", "public_transport_station_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OVStationSessionRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("public_transport_station_id")
        publicTransportStationIdAdapter.toJson(writer, value.publicTransportStationId)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 45 equals the length of the fixed string, so the builder never grows.
        return buildString(45) { append("GeneratedJsonAdapter(OVStationSessionRequest)") }
    }
}
