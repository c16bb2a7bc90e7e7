/*
 * Wraps the result of a nearby-vehicles lookup: an optional closest entry, an optional list of
 * GTFSNearbyVehicle and an optional down compensation value. A generated Moshi adapter reads it
 * from JSON, and it is copied through an Android Parcel. Parcel writing and reading follow one
 * fixed field order, with a 0/1 presence marker in front of each field.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.util.ArrayList

@JsonClass(generateAdapter = true)
class GTFSNearbyVehicles(
    val closest: GTFSNearbyDistance?,
    val vehicles: List<GTFSNearbyVehicle>?,
    @Json(name = "down_compensation") val downCompensation: GTFSDownCompensation?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (closest == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            closest.writeToParcel(out, flags)
        }
        // The list is written as marker 1, then the element count, then each vehicle's own parcel
        // data back to back. Two vehicles give 1, 2, vehicle A, vehicle B. An empty list writes 1
        // and 0, so it reads back as an empty list rather than null.
        if (vehicles == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(vehicles.size)
            for (`val` in vehicles) {
                `val`.writeToParcel(out, flags)
            }
        }
        if (downCompensation == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            downCompensation.writeToParcel(out, flags)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GTFSNearbyVehicles> = object : Parcelable.Creator<GTFSNearbyVehicles> {

            override fun createFromParcel(`in`: Parcel): GTFSNearbyVehicles {

                return GTFSNearbyVehicles(
                    if (`in`.readInt() == 0)
                        null
                    else
                        parcelableCreator<GTFSNearbyDistance>().createFromParcel(
                            `in`
                        ), if (`in`.readInt() == 0)
                        null
                    else {
                            // The count read here drives the loop, so it must match the number of
                            // vehicles writeToParcel recorded. The ArrayList is presized to that
                            // count.
                            val vehiclesSize = `in`.readInt()
                            val vehiclesValue = ArrayList<GTFSNearbyVehicle>(vehiclesSize)
                            for (i in 0 until vehiclesSize) {
                                vehiclesValue.add(GTFSNearbyVehicle.CREATOR.createFromParcel(`in`))
                            }
                            vehiclesValue
                    }, if (`in`.readInt() == 0)
                        null
                    else
                        parcelableCreator<GTFSDownCompensation>().createFromParcel(
                            `in`
                        ))
            }

            override fun newArray(size: Int): Array<GTFSNearbyVehicles?> {
                return arrayOfNulls(size)
            }
        }
    }
}
