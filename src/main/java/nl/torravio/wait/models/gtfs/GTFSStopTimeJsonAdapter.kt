/*
 * Reads and writes GTFSStopTime JSON objects for Moshi, using six snake_case keys mapped to
 * camelCase properties. Only trip_id and stop_id are required: a null for either fails as soon as
 * it is read, and an absent one fails after the object closes. The four other keys go through
 * nullable adapters, so missing or null values become null properties. toJson writes all six keys
 * in the order of the options table.
 */
package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException

class GTFSStopTimeJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSStopTime>() {
    /**
     * These positions are the selectName results handled as branches 0 to 5 in fromJson, so
     * reordering the names without the branches would route values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "trip_id", "stop_id", "arrival_time", "departure_time", "stop_sequence", "stop_headsign"
    )
    /**
     * This adapter is shared by tripId and stopId, and its lookup name appears only in
     * adapter-creation errors.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tripId")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "arrivalTime")
    /**
     * The boxed Integer class is requested because a primitive int cannot hold the null that
     * stop_sequence may carry.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "stopSequence")

    override fun toString(): String {
        // 34 is 21 for the prefix, 12 for "GTFSStopTime" and 1 for the closing parenthesis.
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("GTFSStopTime")
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GTFSStopTime {
        reader.beginObject()
        var tripIdValue: String? = null
        var stopIdValue: String? = null
        var arrivalTimeValue: String? = null
        var departureTimeValue: String? = null
        var stopSequenceValue: Int? = null
        var stopHeadsignValue: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    tripIdValue = stringAdapter.fromJson(reader)
                    if (tripIdValue == null) {
                        // The first argument names the Kotlin property and the second the JSON
                        // key, and both appear in the error message.
                        throw Util.unexpectedNull("tripId", "trip_id", reader)
                    }
                }
                1 -> {
                    stopIdValue = stringAdapter.fromJson(reader)
                    if (stopIdValue == null) {
                        throw Util.unexpectedNull("stopId", "stop_id", reader)
                    }
                }
                2 -> arrivalTimeValue = nullableStringAdapter.fromJson(reader)
                3 -> departureTimeValue = nullableStringAdapter.fromJson(reader)
                4 -> stopSequenceValue = nullableIntAdapter.fromJson(reader)
                5 -> stopHeadsignValue = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()

        // This runs once the closing brace is consumed and catches required keys that never
        // appeared, while repeated keys have already overwritten earlier values.
        if (tripIdValue == null) {
            throw Util.missingProperty("tripId", "trip_id", reader)
        }
        if (stopIdValue == null) {
            throw Util.missingProperty("stopId", "stop_id", reader)
        }
        return GTFSStopTime(
            tripId = tripIdValue,
            stopId = stopIdValue,
            arrivalTime = arrivalTimeValue,
            departureTime = departureTimeValue,
            stopSequence = stopSequenceValue,
            stopHeadsign = stopHeadsignValue
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, time: GTFSStopTime?) {
        if (time == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("trip_id")
        stringAdapter.toJson(writer, time.tripId)

        writer.name("stop_id")
        stringAdapter.toJson(writer, time.stopId)

        writer.name("arrival_time")
        nullableStringAdapter.toJson(writer, time.arrivalTime)

        writer.name("departure_time")
        nullableStringAdapter.toJson(writer, time.departureTime)

        writer.name("stop_sequence")
        nullableIntAdapter.toJson(writer, time.stopSequence)

        writer.name("stop_headsign")
        nullableStringAdapter.toJson(writer, time.stopHeadsign)
        writer.endObject()
    }
}
