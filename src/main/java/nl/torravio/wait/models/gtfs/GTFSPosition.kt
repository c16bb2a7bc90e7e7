/*
 * Holds a latitude/longitude pair read from JSON and passed around as a Parcelable, and can turn
 * it into an Android Location.
 */
package nl.torravio.wait.models.gtfs

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GTFSPosition(
    @Json(name = "latitude") val latitude: Double,
    @Json(name = "longitude") val longitude: Double
) : Parcelable {

    /**
     * Only latitude and longitude are set. The provider is the label "GTFSPosition", and every
     * other Location field keeps its default.
     */
    fun asLocation(): Location {
        val location = Location("GTFSPosition")
        location.latitude = latitude
        location.longitude = longitude
        return location
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(latitude)
        out.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GTFSPosition> = object : Parcelable.Creator<GTFSPosition> {

            override fun createFromParcel(`in`: Parcel): GTFSPosition {

                // Kotlin evaluates the arguments left to right, so the first readDouble becomes
                // latitude, matching the write order in writeToParcel.
                return GTFSPosition(`in`.readDouble(), `in`.readDouble())
            }

            override fun newArray(size: Int): Array<GTFSPosition?> {
                return arrayOfNulls(size)
            }
        }
    }
}
