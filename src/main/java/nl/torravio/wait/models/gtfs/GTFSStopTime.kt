/*
 * Describes one call at a stop using GTFS time strings and carries it through a Parcel.
 * relevantTime prefers departure over arrival, and timeFormatted turns it into "HH:mm" through
 * parseGTFSTime. The companion helpers read "H:M:S" strings whose hours may exceed 23.
 * writeToParcel and Creator share one field order, and stopSequence is written as a 0/1 flag
 * followed by the value only when present.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

@JsonClass(generateAdapter = true) class GTFSStopTime (
    @Json(name = "trip_id") val tripId: String,
    @Json(name = "stop_id") val stopId: String,
    @Json(name = "arrival_time") val arrivalTime: String?,
    @Json(name = "departure_time") val departureTime: String?,
    @Json(name = "stop_sequence") val stopSequence: Int?,
    @Json(name = "stop_headsign") val stopHeadsign: String?
): Parcelable {

    val relevantTime: String? get() {
        return departureTime ?: arrivalTime
    }

    /**
     * A departure of "25:10:00" gives "01:10", and the result is null when both times are null.
     */
    val timeFormatted: String? get() {
        return relevantTime?.let { time ->
            parseGTFSTime(time).toString(DateTimeFormat.forPattern("HH:mm"))
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tripId)
        out.writeString(stopId)
        out.writeString(arrivalTime)
        out.writeString(departureTime)
        // The if-expression is the outer call's argument, so it runs first: a present value writes
        // 1 and then the value, while an absent one writes only 0.
        out.writeInt(if (stopSequence == null) 0 else {out.writeInt(1); stopSequence})
        out.writeString(stopHeadsign)
    }

    class Creator : Parcelable.Creator<GTFSStopTime> {

        override fun createFromParcel(parcel: Parcel): GTFSStopTime {
            return GTFSStopTime(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GTFSStopTime?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GTFSStopTime> = Creator()

        /**
         * Returns whole minutes truncated toward zero: "08:00:00" to "08:30:59" gives 30. The
         * result is negative when time2 precedes time1.
         */
        fun diffTimeMinutes(time1: String, time2: String): Long {
            return (gtfsSeconds(time2) - gtfsSeconds(time1)) / 60
        }

        /**
         * Hours are not wrapped, so times past midnight keep their order: "24:10:00" is 87000
         * seconds, and diffTimeMinutes from "23:50:00" gives 20.
         */
        private fun gtfsSeconds(time: String): Long {
            val parts = time.split(":")
            return parts[0].toLong() * 3600 + parts[1].toLong() * 60 + parts[2].toLong()
        }

        fun parseGTFSTime(time: String): DateTime {
            val parts = time.split(":")
            var hour = parts[0].toInt()
            val minute = parts[1].toInt()
            val second = parts[2].toInt()
            // Shift hours outside 0..23 by one day so they fit the HH pattern
            if (hour >= 24) {
                hour -= 24
            } else if (hour < 0) {
                hour += 24
            }
            // Only time fields are parsed, so the result carries the time of day and the day shift
            // above is not kept.
            return DateTimeFormat.forPattern("HH:mm:ss").parseDateTime("${hour}:${minute}:${second}")
        }
    }
}
