/*
 * Models a vehicle on the map: its trip id, an optional vehicle type, coordinates and a timestamp.
 * It is read from JSON through its Moshi adapter and passed as a Parcelable. The raw nullable type
 * is kept for serialization, while vehicleType supplies Tram as a default for display and for
 * toFeature. Parcel writing and reading must keep the same field order, including the presence
 * flag written before the type.
 */
package nl.torravio.wait.models.map

import android.os.Parcel
import android.os.Parcelable
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.gtfs.GTFSVehicleType

/**
 * Vehicle position on the map with its trip and vehicle type
 */
@JsonClass(generateAdapter = true)
class MapVehicle(
    @Json(name = "trip_id") val tripId: String,
    @Json(name = "vehicle_type") val nullableVehicleType: GTFSVehicleType?,
    @Json(name = "coordinates") val coordinates: MapCoordinates,
    @Json(name = "timestamp") val timestamp: Long
) : MapLocation, Parcelable
{
    override val point: MapCoordinates get()
    {
        return coordinates
    }

    override fun describeContents(): Int
    {
        return 0
    }

    /**
     * Vehicle type, falling back to a tram when none is known
     */
    val vehicleType: GTFSVehicleType
        get() = nullableVehicleType ?: GTFSVehicleType.Tram

    /**
     * Convert this vehicle into a MapBox geojson feature
     */
    fun toFeature(): Feature
    {
        val feature = Feature.fromGeometry(Point.fromLngLat(coordinates.longitude, coordinates.latitude))

        feature.addStringProperty("trip_id", tripId)
        // Uses the fallback, so a vehicle with no known type appears in the feature with Tram's
        // numeric value.
        feature.addNumberProperty("vehicle_type", vehicleType.value.toDouble())

        return feature
    }

    override fun writeToParcel(out: Parcel, flags: Int)
    {
        out.writeString(tripId)
        // A 0 or 1 flag records whether a type follows, because a null enum has no name to write.
        // createFromParcel reads this same flag before deciding whether to read a name.
        if (nullableVehicleType == null)
        {
            out.writeInt(0)
        }
        else
        {
            out.writeInt(1)
            // The enum is stored by its constant name. Renaming a GTFSVehicleType constant makes
            // valueOf throw for parcels that still hold the old name.
            out.writeString(nullableVehicleType.name)
        }
        coordinates.writeToParcel(out, flags)
        out.writeLong(timestamp)
    }

    class Creator : Parcelable.Creator<MapVehicle>
    {
        override fun createFromParcel(parcel: Parcel): MapVehicle
        {
            return MapVehicle(
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    GTFSVehicleType.valueOf(parcel.readString()!!)
                },
                MapCoordinates.CREATOR.createFromParcel(parcel),
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<MapVehicle?>
        {
            return arrayOfNulls(size)
        }
    }

    companion object
    {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MapVehicle> = Creator()
    }
}
