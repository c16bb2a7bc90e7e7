/*
 * Converts GTFSNearbyRoute to and from JSON through Moshi. fromJson accepts the keys in any order
 * and passes each matched value to a delegate adapter taken from the Moshi instance at
 * construction. It builds the route once the object closes, and toJson writes the four keys back
 * in a fixed order.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSNearbyRouteJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyRoute>() {

    /**
     * The order of these names sets the indices selectName returns, and the when branches below
     * match on them: "id" is 0 and "vehicle_type" is 3.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "short_name", "long_name", "vehicle_type")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "shortName")

    private val nullableGTFSVehicleTypeAdapter: JsonAdapter<GTFSVehicleType?> = moshi.adapter(GTFSVehicleType::class.java,
            emptySet(), "nullableVehicleType")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GTFSNearbyRoute").append(')') }

    override fun fromJson(reader: JsonReader): GTFSNearbyRoute {
        // Locals start as null so that a key that never appears is still null after the loop; a
        // key that appears twice keeps its last value.
        var id: String? = null
        var shortName: String? = null
        var longName: String? = null
        var vehicleType: GTFSVehicleType? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id fails here, while an id key that never appears fails at
                // construction below.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> shortName = nullableStringAdapter.fromJson(reader)
                2 -> longName = nullableStringAdapter.fromJson(reader)
                3 -> vehicleType = nullableGTFSVehicleTypeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only id is required; the other three properties stay null when their keys are absent.
        return GTFSNearbyRoute(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                shortName = shortName,
                longName = longName,
                nullableVehicleType = vehicleType
        )
    }

    override fun toJson(writer: JsonWriter, value_: GTFSNearbyRoute?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("short_name")
        // A null shortName goes out through nullValue, which the writer drops along with its key
        // unless serializeNulls is set.
        nullableStringAdapter.toJson(writer, value_.shortName)
        writer.name("long_name")
        nullableStringAdapter.toJson(writer, value_.longName)
        writer.name("vehicle_type")
        nullableGTFSVehicleTypeAdapter.toJson(writer, value_.nullableVehicleType)
        writer.endObject()
    }
}
