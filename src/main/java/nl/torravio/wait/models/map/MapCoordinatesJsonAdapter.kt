/*
 * Converts MapCoordinates to and from a JSON object with the keys "latitude" and "longitude", both
 * parsed by a single Moshi Double adapter. fromJson accepts keys in any order, skips unknown ones,
 * and throws if either value is null or absent. toJson writes latitude, then longitude.
 */
package nl.torravio.wait.models.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MapCoordinatesJsonAdapter(moshi: Moshi) : JsonAdapter<MapCoordinates>() {
    /**
     * selectName gives 0 for "latitude", 1 for "longitude" and -1 otherwise.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")

    /**
     * One adapter serves both keys, since both values are Double.
     */
    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!,
            emptySet(), "latitude")

    override fun toString() = buildString(36) { append("GeneratedJsonAdapter(MapCoordinates)") }

    override fun fromJson(reader: JsonReader): MapCoordinates {
        reader.beginObject()
        var latitude: Double? = null
        var longitude: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws immediately, and a repeated key keeps its last value:
                // latitude 1.0 followed by latitude 2.0 yields 2.0.
                0 -> latitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("latitude", "latitude",
                        reader)
                1 -> longitude = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longitude",
                        "longitude", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Arguments are evaluated in order, so if both keys are missing the latitude error is the
        // one reported.
        return MapCoordinates(
                latitude ?: throw Util.missingProperty("latitude", "latitude", reader),
                longitude ?: throw Util.missingProperty("longitude", "longitude", reader))
    }

    override fun toJson(writer: JsonWriter, value: MapCoordinates?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, value.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, value.longitude)
        writer.endObject()
    }
}
