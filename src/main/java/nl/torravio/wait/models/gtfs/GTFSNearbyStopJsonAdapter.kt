/*
 * Reads and writes GTFSNearbyStop as a JSON object with the keys stop, agency and distance. Values
 * go to delegate adapters for GTFSStop, GTFSAgency and Double, each fetched once from the Moshi
 * instance at construction. Distance is the one key that must be present and non-null.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GTFSNearbyStopJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSNearbyStop>() {

    /**
     * selectName returns 0 for stop, 1 for agency, 2 for distance, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("stop", "agency", "distance")

    private val nullableGTFSStopAdapter: JsonAdapter<GTFSStop?> = moshi.adapter(GTFSStop::class.java,
            emptySet(), "stop")

    private val nullableGTFSAgencyAdapter: JsonAdapter<GTFSAgency?> = moshi.adapter(GTFSAgency::class.java,
            emptySet(), "agency")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "distance")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("GTFSNearbyStop").append(')') }

    override fun fromJson(reader: JsonReader): GTFSNearbyStop {
        var stop: GTFSStop? = null
        var agency: GTFSAgency? = null
        // Kept as a nullable Double so that a distance never seen can be detected after the loop;
        // the constructor needs a plain Double.
        var rawDistance: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for stop or agency is accepted and stored as null.
                0 -> stop = nullableGTFSStopAdapter.fromJson(reader)
                1 -> agency = nullableGTFSAgencyAdapter.fromJson(reader)
                2 -> rawDistance = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("distance", "distance", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Throws when no distance key was seen; stop and agency default to null.
        return GTFSNearbyStop(
                stop = stop,
                agency = agency,
                rawDistance = rawDistance ?: throw Util.missingProperty("distance", "distance", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: GTFSNearbyStop?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order, whatever order they arrived in.
        writer.name("stop")
        nullableGTFSStopAdapter.toJson(writer, value_.stop)
        writer.name("agency")
        nullableGTFSAgencyAdapter.toJson(writer, value_.agency)
        writer.name("distance")
        doubleAdapter.toJson(writer, value_.rawDistance)
        writer.endObject()
    }
}
