/*
 * Reads and writes GTFSNearbyDistance as a JSON object with the keys distance, range and
 * range_rails. distance goes through a primitive double adapter and must be present. range and
 * range_rails use a boxed adapter and stay null when they are absent or null. Keys may come in any
 * order, and unknown keys are skipped.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSNearbyDistanceJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyDistance>() {

    /**
     * Indices 0, 1 and 2 map to distance, range and range_rails in the when below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "distance",
        "range",
        "range_rails"
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType!!, emptySet(), "distance")

    /**
     * The boxed Double type lets a JSON null be read as null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "range")

    /**
     * Capacity 40 equals the 21 + 18 + 1 characters of the resulting text.
     */
    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("GTFSNearbyDistance").append(')')
    }

    override fun fromJson(reader: JsonReader): GTFSNearbyDistance {
        var distance: Double? = null
        var range: Double? = null
        var rangeRails: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> distance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance", "distance", reader)
                1 -> range = nullableDoubleAdapter.fromJson(reader)
                2 -> rangeRails = nullableDoubleAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // For example, {"distance": 120.5} gives distance 120.5 with range and rangeRails null,
        // while {"range": 3} throws missingProperty for distance.
        return GTFSNearbyDistance(
            distance ?: throw Util.missingProperty("distance", "distance", reader),
            range,
            rangeRails
        )
    }

    override fun toJson(writer: JsonWriter, value: GTFSNearbyDistance?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("distance")
        doubleAdapter.toJson(writer, value.distance)

        writer.name("range")
        nullableDoubleAdapter.toJson(writer, value.range)

        writer.name("range_rails")
        nullableDoubleAdapter.toJson(writer, value.rangeRails)

        writer.endObject()
    }
}
