/*
 * Diffable list entry that holds a spacing value. It is identified by a random Long taken from a
 * UUID unless an id is passed in.
 */
package nl.torravio.wait.models

import android.os.Parcel
import android.os.Parcelable
import com.idanatz.oneadapter.external.interfaces.Diffable
import java.util.UUID

class ListSpacer(
    val id: Long = UUID.randomUUID().mostSignificantBits,
    val space: Int
) : Diffable, Parcelable {

    override val uniqueIdentifier: Long get() = id

    /**
     * Only ids are compared, so a spacer whose space changes but keeps its id counts as unchanged.
     */
    override fun areContentTheSame(other: Any): Boolean = (other is ListSpacer && id == other.id)

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writing the id keeps identity across parceling. createFromParcel reads the long and then
        // the int, in this order.
        out.writeLong(id)
        out.writeInt(space)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListSpacer> {
            override fun createFromParcel(parcel: Parcel): ListSpacer = ListSpacer(parcel.readLong(), parcel.readInt())
            override fun newArray(size: Int): Array<ListSpacer?> = arrayOfNulls(size)
        }
    }
}
