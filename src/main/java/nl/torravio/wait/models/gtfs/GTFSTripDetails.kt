/*
 * Bundles a trip, its route and its agency, all required, and passes them through a Parcel. With
 * no nulls possible, writeToParcel stores the three bodies back to back without presence flags. A
 * Parcel has no field names, so createFromParcel must read them in the same trip, route, agency
 * order.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) class GTFSTripDetails(
    @Json(name = "trip") val trip: GTFSNearbyTrip,
    @Json(name = "route") val route: GTFSNearbyRoute,
    @Json(name = "agency") val agency: GTFSAgency
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        trip.writeToParcel(out, flags)
        route.writeToParcel(out, flags)
        agency.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<GTFSTripDetails> {

        override fun createFromParcel(parcel: Parcel): GTFSTripDetails {
            // GTFSNearbyTrip exposes its own CREATOR field, while the route and agency creators
            // are fetched through kotlinx.parcelize.
            return GTFSTripDetails(
                GTFSNearbyTrip.CREATOR.createFromParcel(parcel),
                parcelableCreator<GTFSNearbyRoute>().createFromParcel(parcel),
                parcelableCreator<GTFSAgency>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GTFSTripDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GTFSTripDetails> = Creator()
    }
}
