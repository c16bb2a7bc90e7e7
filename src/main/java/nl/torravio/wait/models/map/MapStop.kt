/*
 * Describes a stop by its id and coordinates, read from the JSON keys "stop_id" and "coordinates"
 * and exposed through MapLocation. It can be turned into a Mapbox GeoJSON Feature, and it parcels
 * as the id string followed by the coordinates' two doubles.
 */
package nl.torravio.wait.models.map

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class MapStop(@Json(name = "stop_id") val stopId: String,
              @Json(name = "coordinates") val coordinates: MapCoordinates) : MapLocation, Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override val point: MapCoordinates
        get() {
            return coordinates
        }

    fun toFeature(): Feature {
        // Point.fromLngLat takes longitude first, the reverse of the order MapCoordinates uses.
        val point = Point.fromLngLat(coordinates.longitude, coordinates.latitude)
        // The stop id travels with the feature as a string property named "stop_id".
        return Feature.fromGeometry(point).also { it.addStringProperty("stop_id", stopId) }
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(stopId)
        coordinates.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<MapStop> {
            override fun createFromParcel(parcel: Parcel) =
                    MapStop(parcel.readString()!!, MapCoordinates.CREATOR.createFromParcel(parcel))

            override fun newArray(size: Int): Array<MapStop?> = arrayOfNulls(size)

        }
    }
}
