/*
 * Bundles an optional GTFSNearbyDistance with an optional list of GTFSNearbyStop and makes them
 * Parcelable. The parcel layout is shared by writeToParcel and the private constructor. It holds a
 * presence flag and payload for closest, then a presence flag, a count and each stop in turn.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GTFSNearbyStops(
        val closest: GTFSNearbyDistance?,
        val stops: List<GTFSNearbyStop>?
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes, and the count decides how many stops are
     * rebuilt.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt().let { if (it == 0) null else parcelableCreator<GTFSNearbyDistance>().createFromParcel(parcel) },
            parcel.readInt().let { if (it == 0) null else mutableListOf<GTFSNearbyStop>().apply { repeat(parcel.readInt()) {
            this.add(GTFSNearbyStop.CREATOR.createFromParcel(parcel))
        } } })

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.closest == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.closest.writeToParcel(out, flags)
        }

        // A null list writes only the flag 0, while an empty list writes 1 and a count of 0. The
        // reader therefore restores null and empty as distinct values.
        if (this.stops == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(this.stops.size)
            this.stops.forEach {
                it.writeToParcel(out, flags)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GTFSNearbyStops> {
            override fun newArray(size: Int): Array<GTFSNearbyStops?> {
                return Array(size) { null }
            }

            override fun createFromParcel(parcel: Parcel): GTFSNearbyStops? {
                return GTFSNearbyStops(parcel)
            }
        }
    }
}
