/*
 * Maps GTFSNearbyStops to and from a JSON object with the optional keys closest and stops. The
 * stops array is read through a Moshi adapter for List<GTFSNearbyStop>, which reads each element
 * with the adapter for that element type. Neither key is required, so an empty object yields an
 * instance with both fields null.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class GTFSNearbyStopsJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyStops>() {

    private val options: JsonReader.Options = JsonReader.Options.of("closest", "stops")

    private val nullableGTFSNearbyDistanceAdapter: JsonAdapter<GTFSNearbyDistance?> = moshi.adapter(GTFSNearbyDistance::class.java,
            emptySet(), "closest")

    /**
     * Types.newParameterizedType keeps the element type, which List::class.java alone would lose
     * to erasure.
     */
    private val nullableListOfGTFSNearbyStopAdapter: JsonAdapter<List<GTFSNearbyStop>?> = moshi.adapter(Types.newParameterizedType(List::class.java, GTFSNearbyStop::class.java),
            emptySet(), "stops")

    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("GTFSNearbyStops").append(')') }

    override fun fromJson(reader: JsonReader): GTFSNearbyStops {
        var closest: GTFSNearbyDistance? = null
        var stops: List<GTFSNearbyStop>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // No branch throws on null, since both properties are nullable.
                0 -> closest = nullableGTFSNearbyDistanceAdapter.fromJson(reader)
                1 -> stops = nullableListOfGTFSNearbyStopAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return GTFSNearbyStops(
                closest = closest,
                stops = stops
        )
    }

    override fun toJson(writer: JsonWriter, value_: GTFSNearbyStops?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("closest")
        nullableGTFSNearbyDistanceAdapter.toJson(writer, value_.closest)
        writer.name("stops")
        // A null list is handed to the delegate, which writes a JSON null rather than an empty
        // array.
        nullableListOfGTFSNearbyStopAdapter.toJson(writer, value_.stops)
        writer.endObject()
    }
}
