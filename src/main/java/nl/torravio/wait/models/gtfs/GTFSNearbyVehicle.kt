/*
 * Holds one vehicle entry from a nearby-transit result. It carries the trip, route and agency,
 * plus the current and next stop with their scheduled and updated stop times. Every field is
 * nullable except the distance. A generated Moshi adapter fills it from JSON using the @Json
 * names, and the Parcelable code copies it through an Android Parcel. The GTFSNearby overrides
 * derive a float distance, an identifier, a vehicle type and a content check from the trip and
 * route. writeToParcel and createFromParcel must handle the fields in the same order, or every
 * later field is read from the wrong bytes.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GTFSNearbyVehicle(
    @Json(name = "trip") val trip: GTFSNearbyTrip?,
    @Json(name = "route") val route: GTFSNearbyRoute?,
    @Json(name = "agency") val agency: GTFSAgency?,
    @Json(name = "current_stop_time") val currentStopTime: GTFSStopTime?,
    @Json(name = "current_stop_time_update") val currentStopTimeUpdate: GTFSStopTime?,
    @Json(name = "current_stop") val currentStop: GTFSStop?,
    @Json(name = "next_stop_time") val nextStopTime: GTFSStopTime?,
    @Json(name = "next_stop_time_update") val nextStopTimeUpdate: GTFSStopTime?,
    @Json(name = "next_stop") val nextStop: GTFSStop?,
    @Json(name = "distance") val distanceValue: Double
) : GTFSNearby(), Parcelable {
    /**
     * Narrows the JSON double to a float and loses precision: 1234.56789012 becomes roughly
     * 1234.5679f.
     */
    override val distance: Float get() = distanceValue.toFloat()

    override fun areContentTheSame(other: Any): Boolean {
        // Only trip ids are compared, so two vehicles with different stops, stop times or
        // distances still count as the same content. Two vehicles that both lack a trip or a trip
        // id also match, because null == null is true.
        return other is GTFSNearbyVehicle && trip?.id == other.trip?.id
    }

    /**
     * Falls back to 0 when the trip or its id is null, so every vehicle without a trip id shares
     * the identifier 0. A trip id of 42 gives 42L.
     */
    override val uniqueIdentifier: Long get() = trip?.id?.toLong() ?: 0
    /**
     * Unknown is used whenever the route is null or yields no vehicle type.
     */
    override val vehicleType: GTFSVehicleType get() = route?.vehicleType ?: GTFSVehicleType.Unknown


    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each nullable field is written as an int marker: 0 for null, or 1 followed by the object's
     * own parcel data. The distance double comes last. For example, a vehicle with only a route
     * writes 0, then 1 and the route data, then seven 0s, then the double.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        if (trip == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            trip.writeToParcel(out, flags)
        }
        if (route == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            route.writeToParcel(out, flags)
        }
        if (agency == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            agency.writeToParcel(out, flags)
        }
        if (currentStopTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentStopTime.writeToParcel(out, flags)
        }
        if (currentStopTimeUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentStopTimeUpdate.writeToParcel(out, flags)
        }
        if (currentStop == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            currentStop.writeToParcel(out, flags)
        }
        if (nextStopTime == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            nextStopTime.writeToParcel(out, flags)
        }
        if (nextStopTimeUpdate == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            nextStopTimeUpdate.writeToParcel(out, flags)
        }
        if (nextStop == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            nextStop.writeToParcel(out, flags)
        }
        out.writeDouble(distanceValue)
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GTFSNearbyVehicle> = object : Parcelable.Creator<GTFSNearbyVehicle> {

            // Kotlin evaluates constructor arguments left to right, so each marker and nested
            // object is read in the order writeToParcel wrote it. Any nonzero marker counts as
            // present. Route and agency get their creator through parcelableCreator, which looks
            // up the class's CREATOR; the other fields use CREATOR directly.
            override fun createFromParcel(`in`: Parcel): GTFSNearbyVehicle {

                return GTFSNearbyVehicle(
                    if (`in`.readInt() == 0)
                        null
                    else
                        GTFSNearbyTrip.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        parcelableCreator<GTFSNearbyRoute>().createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        parcelableCreator<GTFSAgency>().createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStopTime.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStopTime.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStop.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStopTime.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStopTime.CREATOR.createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else
                        GTFSStop.CREATOR.createFromParcel(
                            `in`
                        ), `in`.readDouble())
            }

            // Returns an array of the requested size filled with nulls, as the Parcelable.Creator
            // contract expects.
            override fun newArray(size: Int): Array<GTFSNearbyVehicle?> {
                return arrayOfNulls(size)
            }
        }
    }
}
