package nl.torravio.wait.models.gtfs

import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

/**
 * For example, a distance of 1500 at 5 kph gives 1.5 / 5 hours, which is 1080 seconds; a speed of
 * 0 divides by zero.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class GTFSNearbyDistance(
        @Json(name = "distance")
        val distance: Double,
        @Json(name = "range")
        val range: Double?,
        @Json(name = "range_rails")
        val rangeRails: Double?
) : Parcelable {
    /**
     * Get seconds to reach given a user's speed in kilometers per hour.
     */
    fun getSecondsToReach(speedKph: Double) = (distance / 1000) / speedKph * 60 * 60
}
