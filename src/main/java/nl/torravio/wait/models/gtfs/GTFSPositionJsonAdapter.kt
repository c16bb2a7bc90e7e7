/*
 * Converts GTFSPosition to and from a JSON object with numeric "latitude" and "longitude" keys
 * through Moshi. fromJson reads the object key by key into local holders and builds the position
 * only after the closing brace. It fails if either coordinate is null or absent. toJson writes
 * both keys in a fixed order, and the options table and double adapter built once per instance
 * serve both directions.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSPositionJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSPosition>() {
    /**
     * selectName returns an index into this table, so in fromJson 0 means latitude and 1 means
     * longitude.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("latitude", "longitude")
    private val doubleAdapter: JsonAdapter<Double>

    init {
        doubleAdapter = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "latitude")
    }

    override fun toString(): String {
        // Capacity 34 is the exact text length: 21 for "GeneratedJsonAdapter(", 12 for the type
        // name and 1 for ")".
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("GTFSPosition")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GTFSPosition {
        reader.beginObject()
        var latitude: Double? = null
        var longitude: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // A key not in the table is skipped together with its value, so extra fields
                    // in the JSON are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    latitude = doubleAdapter.fromJson(reader)
                    if (latitude == null) {
                        throw Util.unexpectedNull("latitude", "latitude", reader)
                    }
                }
                1 -> {
                    longitude = doubleAdapter.fromJson(reader)
                    if (longitude == null) {
                        throw Util.unexpectedNull("longitude", "longitude", reader)
                    }
                }
            }
        }
        reader.endObject()
        // These checks run after endObject, so a key may appear anywhere in the object, and a
        // repeated key keeps its last value.
        if (latitude == null) {
            throw Util.missingProperty("latitude", "latitude", reader)
        }
        if (longitude == null) {
            throw Util.missingProperty("longitude", "longitude", reader)
        }
        return GTFSPosition(latitude, longitude)
    }

    override fun toJson(writer: JsonWriter, position: GTFSPosition?) {
        if (position == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("latitude")
        doubleAdapter.toJson(writer, position.latitude)
        writer.name("longitude")
        doubleAdapter.toJson(writer, position.longitude)
        writer.endObject()
    }
}
