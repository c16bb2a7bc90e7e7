/*
 * Converts MapVehicle to and from JSON with Moshi. fromJson reads keys in any order into nullable
 * locals and ignores unknown ones. After the object ends, it requires trip_id, coordinates and
 * timestamp, while vehicle_type alone may be absent or null. toJson writes all four keys in a
 * fixed order.
 */
package nl.torravio.wait.models.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import nl.torravio.wait.models.gtfs.GTFSVehicleType

/**
 * Created because we use [JsonClass(generateAdapter=true)] to auto deserialize.
  */
internal class MapVehicleJsonAdapter(moshi: Moshi) : JsonAdapter<MapVehicle>() {

    /**
     * Indices here match the when branches in fromJson: 0 trip_id, 1 vehicle_type, 2 coordinates,
     * 3 timestamp.
     */
    private val options = JsonReader.Options.of("trip_id", "vehicle_type", "coordinates", "timestamp")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tripId")

    private val nullableGTFSVehicleTypeAdapter: JsonAdapter<GTFSVehicleType?> = moshi.adapter(
        GTFSVehicleType::class.java,

        emptySet(), "nullableVehicleType"
    )

    private val mapCoordinatesAdapter: JsonAdapter<MapCoordinates> = moshi.adapter(MapCoordinates::class.java, emptySet(), "coordinates")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "timestamp")

    override fun toString(): String {
        // 32 is the exact length of "GeneratedJsonAdapter(MapVehicle)": 21 plus 10 plus 1.
        return buildString(32) {
            append("GeneratedJsonAdapter(").append("MapVehicle").append(')')
        }
    }

    override fun fromJson(reader: JsonReader): MapVehicle {
        var tripId: String? = null
        var vehicleType: GTFSVehicleType? = null
        var coordinates: MapCoordinates? = null
        var timestamp: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tripId = stringAdapter.fromJson(reader)
                    if (tripId == null) {
                        throw Util.unexpectedNull("tripId", "trip_id", reader)
                    }
                }
                // There is no null check here. A JSON null or a missing key both leave the type
                // null, which MapVehicle.vehicleType later replaces with Tram.
                1 -> vehicleType = nullableGTFSVehicleTypeAdapter.fromJson(reader)
                2 -> {
                    coordinates = mapCoordinatesAdapter.fromJson(reader)
                    if (coordinates == null) {
                        throw Util.unexpectedNull("coordinates", "coordinates", reader)
                    }
                }
                3 -> {
                    // An explicit null fails here, while a missing timestamp is caught after the
                    // loop.
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
            }
        }
        reader.endObject()
        if (tripId == null) {
            throw Util.missingProperty("tripId", "trip_id", reader)
        }
        if (coordinates == null) {
            throw Util.missingProperty("coordinates", "coordinates", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "timestamp", reader)
        }
        // vehicleType is passed through unchecked, since it is the only nullable constructor
        // parameter.
        return MapVehicle(tripId, vehicleType, coordinates, timestamp)
    }

    override fun toJson(
        writer: JsonWriter,
        vehicle: MapVehicle?
    ) {
        if (vehicle == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trip_id")
        stringAdapter.toJson(writer, vehicle.tripId)
        writer.name("vehicle_type")
        // Writes the raw nullable type rather than the Tram fallback, so a vehicle read without a
        // type has none when written back out.
        nullableGTFSVehicleTypeAdapter.toJson(writer, vehicle.nullableVehicleType)
        writer.name("coordinates")
        mapCoordinatesAdapter.toJson(writer, vehicle.coordinates)
        writer.name("timestamp")
        longAdapter.toJson(writer, vehicle.timestamp)
        writer.endObject()
    }
}
