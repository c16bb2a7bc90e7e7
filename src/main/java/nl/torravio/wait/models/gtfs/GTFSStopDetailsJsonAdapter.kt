/*
 * Maps GTFSStopDetails to and from a JSON object with "stop" and "agency" keys, handing each value
 * to the adapter Moshi supplies for its type. Both keys are optional in fromJson: a missing key or
 * a null result leaves that field null, and no property check follows the loop. toJson writes both
 * names every time and passes null values on to the nested adapters.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GTFSStopDetailsJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSStopDetails>() {
    private val options: JsonReader.Options = JsonReader.Options.of("stop", "agency")
    private val nullableGTFSStopAdapter: JsonAdapter<GTFSStop?>
    private val nullableGTFSAgencyAdapter: JsonAdapter<GTFSAgency?>

    init {
        val emptySet: Set<Annotation> = emptySet()
        // The third argument is the property name Moshi reports if it cannot create an adapter for
        // the type.
        nullableGTFSStopAdapter = moshi.adapter(GTFSStop::class.java, emptySet, "stop")
        nullableGTFSAgencyAdapter = moshi.adapter(GTFSAgency::class.java, emptySet, "agency")
    }

    override fun toString(): String {
        // Capacity 37 is the exact length: 21 for the prefix, 15 for "GTFSStopDetails" and 1 for
        // ")".
        return buildString(37) {
            append("GeneratedJsonAdapter(")
            append("GTFSStopDetails")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): GTFSStopDetails {
        reader.beginObject()
        var stop: GTFSStop? = null
        var agency: GTFSAgency? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys that are not recognised are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> stop = nullableGTFSStopAdapter.fromJson(reader)
                1 -> agency = nullableGTFSAgencyAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return GTFSStopDetails(stop, agency)
    }

    override fun toJson(writer: JsonWriter, details: GTFSStopDetails?) {
        if (details == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("stop")
        nullableGTFSStopAdapter.toJson(writer, details.stop)

        writer.name("agency")
        nullableGTFSAgencyAdapter.toJson(writer, details.agency)
        writer.endObject()
    }
}
