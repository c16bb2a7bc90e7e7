/*
 * Holds a latitude/longitude pair that Moshi reads from "latitude" and "longitude". It converts to
 * an Android Location on demand and parcels as two doubles, latitude first.
 */
package nl.torravio.wait.models.map

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MapCoordinates(@Json(name = "latitude") val latitude: Double,
                     @Json(name = "longitude") val longitude: Double) : Parcelable {

    /**
     * Builds a new Location on each call, with "MapCoordinates" as its provider name; only
     * latitude and longitude are set, and other fields keep Location's defaults.
     */
    fun asLocation() = Location("MapCoordinates").also {
        it.latitude = latitude
        it.longitude = longitude
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeDouble(latitude)
        dest.writeDouble(longitude)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MapCoordinates> {
            override fun createFromParcel(parcel: Parcel): MapCoordinates {
                return MapCoordinates(parcel.readDouble(), parcel.readDouble())
            }

            override fun newArray(size: Int): Array<MapCoordinates?> {
                return arrayOfNulls(size)
            }
        }
    }
}
