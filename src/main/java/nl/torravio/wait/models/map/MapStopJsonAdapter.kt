/*
 * Converts MapStop to and from a JSON object whose "stop_id" string and nested "coordinates"
 * object go through Moshi adapters for String and MapCoordinates. fromJson reads keys in any
 * order, skips unknown ones, and throws when either value is null or missing. toJson writes
 * stop_id, then coordinates.
 */
package nl.torravio.wait.models.map

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MapStopJsonAdapter(moshi: Moshi) : JsonAdapter<MapStop>() {
    /**
     * Index 0 is "stop_id", 1 is "coordinates" and -1 is anything else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stop_id", "coordinates")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "stopId")

    /**
     * This adapter parses the nested object, for example {"latitude": 52.1, "longitude": 4.3}.
     */
    private val mapCoordinatesAdapter: JsonAdapter<MapCoordinates?> = moshi.adapter(MapCoordinates::class.java, emptySet(), "coordinates")

    override fun toString() = buildString(29) { append("GeneratedJsonAdapter(MapStop)") }

    override fun fromJson(reader: JsonReader): MapStop {
        reader.beginObject()
        var stopId: String? = null
        var coordinates: MapCoordinates? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Error messages name both the Kotlin property stopId and the JSON key stop_id.
                0 -> stopId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("stopId", "stop_id", reader)
                1 -> coordinates = mapCoordinatesAdapter.fromJson(reader) ?: throw Util.unexpectedNull("coordinates", "coordinates", reader)
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The stop id is checked before the coordinates, so with both missing the stop_id error is
        // thrown.
        return MapStop(stopId ?: throw Util.missingProperty("stopId", "stop_id", reader), coordinates
                ?: throw Util.missingProperty("coordinates", "coordinates", reader))
    }

    override fun toJson(writer: JsonWriter, value: MapStop?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stop_id")
        stringAdapter.toJson(writer, value.stopId)
        writer.name("coordinates")
        mapCoordinatesAdapter.toJson(writer, value.coordinates)
        writer.endObject()
    }
}
