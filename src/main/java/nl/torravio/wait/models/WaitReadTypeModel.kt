/*
 * A list selector item that shows a title and carries only that title through a Parcel.
 */
package nl.torravio.wait.models

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

class WaitReadTypeModel(val title: String) : ListSelectorItemable() {

    /**
     * Random per instance, so equal titles get different IDs, and a parcelled copy gets a new ID.
     */
    private val id: Long = UUID.randomUUID().mostSignificantBits

    override fun getID(): Long = id

    override val text: String
        get() = title

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
    }

    companion object CREATOR : Parcelable.Creator<WaitReadTypeModel> {
        override fun createFromParcel(parcel: Parcel): WaitReadTypeModel {
            return WaitReadTypeModel(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<WaitReadTypeModel?> {
            return arrayOfNulls(size)
        }
    }

}
