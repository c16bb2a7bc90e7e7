/*
 * Models a named surrounding with coordinates, a range, an address and a banner. It is loaded from
 * JSON through its Moshi adapter and passed between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must handle the same fields in the same order, with
 * the coordinates handed to MapCoordinates between name and range. toFeature and distance both
 * derive their values from the coordinates.
 */
package nl.torravio.wait.models.map

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.managers.GpsLocationTracker

/**
 * Surrounding shown on the map, with its human readable address and banner
 */
@JsonClass(generateAdapter = true)
class MapSurrounding(
    @Json(name = "id") val id: Int,
    @Json(name = "name") val name: String,
    @Json(name = "coordinates") val coordinates: MapCoordinates,
    @Json(name = "range") val range: Int,
    @Json(name = "human_address") val humanAddress: String,
    @Json(name = "banner") val banner: String
) : MapLocation, Parcelable
{
    override val point: MapCoordinates get()
    {
        return coordinates
    }

    /**
     * Distance to the user's current location, or 0 when that location is unknown
     */
    val distance: Float
        get()
        {
            // Read on every access, so the result follows the tracker's latest value instead of
            // being cached. An unknown location yields 0, which cannot be told apart from standing
            // exactly on the point.
            val loc = GpsLocationTracker.getInstance().locationUpdatesView.value
            return if (loc != null)
            {
                loc.distanceTo(coordinates.asLocation())
            }
            else
            {
                0f
            }
        }

    override fun describeContents(): Int
    {
        return 0
    }

    /**
     * Convert this surrounding to a MapBox geojson feature
     */
    fun toFeature(): Feature
    {
        // GeoJSON points take longitude first, so the arguments are reversed from the usual
        // latitude, longitude order.
        val feature = Feature.fromGeometry(Point.fromLngLat(coordinates.longitude, coordinates.latitude))

        // Only id, name and range go into the feature; the address and banner stay on the object.
        feature.addNumberProperty("id", id)
        feature.addStringProperty("name", name)
        feature.addNumberProperty("range", range)

        return feature
    }

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        // Field order here must match createFromParcel exactly. Adding a field to one and not the
        // other shifts every later read.
        out.writeInt(id)
        out.writeString(name)
        coordinates.writeToParcel(out, flags)
        out.writeInt(range)
        out.writeString(humanAddress)
        out.writeString(banner)
    }

    class Creator : Parcelable.Creator<MapSurrounding>
    {
        override fun createFromParcel(parcel: Parcel): MapSurrounding
        {
            // The !! assertions throw if a string in the parcel was written as null.
            return MapSurrounding(
                parcel.readInt(),
                parcel.readString()!!,
                MapCoordinates.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<MapSurrounding?>
        {
            return arrayOfNulls(size)
        }
    }

    companion object
    {
        // @JvmField exposes CREATOR as a static field, which the Android framework looks up by
        // that exact name when unparcelling.
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MapSurrounding> = Creator()
    }
}
