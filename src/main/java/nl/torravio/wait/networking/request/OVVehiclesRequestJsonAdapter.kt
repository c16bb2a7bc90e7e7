/*
 * Converts OVVehiclesRequest to and from a JSON object with the keys vehicle_id and user_location.
 * Parsing matches each key against the options table and hands its value to a field adapter taken
 * from the Moshi instance. The object is built only after the closing brace, so both keys must
 * have appeared somewhere in it. Writing emits the two keys in a fixed order through the same
 * field adapters.
 */
package nl.torravio.wait.networking.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OVVehiclesRequestJsonAdapter(moshi: Moshi) : JsonAdapter<OVVehiclesRequest>() {

    /**
     * The order of keys here sets the indexes selectName returns: 0 for vehicle_id and 1 for
     * user_location.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("vehicle_id", "user_location")

    private val vehicleIdAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "vehicleId")

    private val userLocationAdapter: JsonAdapter<UserLocationRequest> =
        moshi.adapter(UserLocationRequest::class.java, emptySet(), "userLocation")

    override fun fromJson(reader: JsonReader): OVVehiclesRequest {
        reader.beginObject()

        var vehicleId: Int? = null

        var userLocation: UserLocationRequest? = null

        while (reader.hasNext()) {
            // An unknown key gives -1 and is skipped along with its value. A repeated key
            // overwrites the earlier value. A JSON null for either known key throws at once.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> vehicleId = vehicleIdAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("vehicleId", "vehicle_id", reader)

                1 -> userLocation = userLocationAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("userLocation", "user_location", reader)

            }
        }
        reader.endObject()
        // A key absent from the whole object leaves its local null, and the error is thrown here,
        // with vehicle_id checked first.
        return OVVehiclesRequest(
            vehicleId ?: throw Util.missingProperty("vehicleId", "vehicle_id", reader),
            userLocation ?: throw Util.missingProperty("userLocation", "user_location", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: OVVehiclesRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("vehicle_id")
        this.vehicleIdAdapter.toJson(writer, value.vehicleId)
        writer.name("user_location")
        this.userLocationAdapter.toJson(writer, value.userLocation)
        writer.endObject()
    }

    /**
     * Capacity 39 is the exact length of the text: 21 characters of prefix, 17 for the type name
     * and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("OVVehiclesRequest").append(')')
    }
}
