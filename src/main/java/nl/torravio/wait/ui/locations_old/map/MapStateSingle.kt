/*
 * A map state that holds exactly one Surrounding. Parcelling is handed entirely to that
 * Surrounding's own writeToParcel and CREATOR.
 */
package nl.torravio.wait.ui.locations_old.map

import android.os.Parcel
import android.os.Parcelable
import nl.torravio.wait.models.surrounding.Surrounding

class MapStateSingle(val surrounding: Surrounding) : MapState() {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // No extra header is written, so the parcel holds only the Surrounding's own data.
        // createFromParcel therefore must read it back with Surrounding.CREATOR and nothing else.
        surrounding.writeToParcel(out, flags)
    }

    class SingleSurroundingCreator : Parcelable.Creator<MapStateSingle> {
        override fun createFromParcel(parcel: Parcel): MapStateSingle {
            return MapStateSingle(Surrounding.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<MapStateSingle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MapStateSingle> = SingleSurroundingCreator()
    }
}
