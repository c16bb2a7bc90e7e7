package nl.torravio.wait.models.gtfs

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jsonutil.MoshiUtils
import java.io.IOException

/**
 * Only trip_id and stop_id are required; the other four fields may be absent or null.
 */
class GTFSStopTimeJsonAdapter(moshi: Moshi) : JsonAdapter<GTFSStopTime>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "trip_id", "stop_id", "arrival_time", "departure_time", "stop_sequence", "stop_headsign"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tripId")
    /**
     * Uses the same String class as stringAdapter; the declared String? type is what lets null
     * results through without a check.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "arrivalTime")
    /**
     * Uses the boxed Integer class rather than the primitive, so stopSequence can hold null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "stopSequence")

    override fun toString(): String {
        // Capacity 34 = 21 for "GeneratedJsonAdapter(" + 12 for "GTFSStopTime" + 1 for ')'.
        return buildString(34) {
            append("GeneratedJsonAdapter(")
            append("GTFSStopTime")
            append(')')
        }
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): GTFSStopTime {
        reader.g()
        var tripIdValue: String? = null
        var stopIdValue: String? = null
        var arrivalTimeValue: String? = null
        var departureTimeValue: String? = null
        var stopSequenceValue: Int? = null
        var stopHeadsignValue: String? = null

        while (reader.l()) {
            // Branch numbers 0 to 5 follow the order of names in options, so changing one list
            // means changing the other.
            when (reader.k0(options)) {
                -1 -> {
                    reader.D0()
                    reader.E0()
                }
                0 -> {
                    tripIdValue = stringAdapter.fromJson(reader)
                    if (tripIdValue == null) {
                        // The error helpers take the Kotlin property name first and the JSON key
                        // second, e.g. "tripId" and "trip_id".
                        throw MoshiUtils.unexpectedNull("tripId", "trip_id", reader)
                    }
                }
                1 -> {
                    stopIdValue = stringAdapter.fromJson(reader)
                    if (stopIdValue == null) {
                        throw MoshiUtils.unexpectedNull("stopId", "stop_id", reader)
                    }
                }
                2 -> arrivalTimeValue = nullableStringAdapter.fromJson(reader)
                3 -> departureTimeValue = nullableStringAdapter.fromJson(reader)
                4 -> stopSequenceValue = nullableIntAdapter.fromJson(reader)
                5 -> stopHeadsignValue = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.k()

        // These fire only when the key never appeared; a key given as null already threw inside
        // the loop.
        if (tripIdValue == null) {
            throw MoshiUtils.missingProperty("tripId", "trip_id", reader)
        }
        if (stopIdValue == null) {
            throw MoshiUtils.missingProperty("stopId", "stop_id", reader)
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
        // Writes all six keys in options order, including nullable ones whose value is null.
        writer.g()
        writer.m("trip_id")
        stringAdapter.toJson(writer, time.tripId)

        writer.m("stop_id")
        stringAdapter.toJson(writer, time.stopId)

        writer.m("arrival_time")
        nullableStringAdapter.toJson(writer, time.arrivalTime)

        writer.m("departure_time")
        nullableStringAdapter.toJson(writer, time.departureTime)

        writer.m("stop_sequence")
        nullableIntAdapter.toJson(writer, time.stopSequence)

        writer.m("stop_headsign")
        nullableStringAdapter.toJson(writer, time.stopHeadsign)
        writer.l()
    }
}
