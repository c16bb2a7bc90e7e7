/*
 * A map state with no data of its own. Writing it to a parcel stores a single int, and restoring
 * it reads that int back and builds a new empty instance.
 */
package nl.torravio.wait.ui.locations_old.map

import android.os.Parcel
import android.os.Parcelable

class MapStateOVStations : MapState() {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // createFromParcel reads and discards this int, so writing and reading consume the same
        // number of bytes.
        out.writeInt(1)
    }

    class OVStationsCreator : Parcelable.Creator<MapStateOVStations> {
        override fun createFromParcel(parcel: Parcel): MapStateOVStations {
            parcel.readInt()
            return MapStateOVStations()
        }

        override fun newArray(size: Int): Array<MapStateOVStations?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapStateOVStations> = OVStationsCreator()
    }
}
