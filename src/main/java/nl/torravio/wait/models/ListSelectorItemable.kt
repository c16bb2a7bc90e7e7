/*
 * Base selectable list model whose ID is the hash of its text. equals and hashCode both go through
 * getID, so instances with equal IDs match.
 */
package nl.torravio.wait.models

import android.os.Parcel
import android.os.Parcelable

open class ListSelectorItemable() : Parcelable {

    /**
     * The base text is constant, so every plain instance reports the same ID.
     */
    open fun getID(): Long = text.hashCode().toLong()

    override fun describeContents(): Int = 0

    open val text: String
        get() = "List Item"

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A placeholder int that the creator reads back and discards, which keeps writing and
        // reading in step.
        out.writeInt(1)
    }

    override fun equals(other: Any?): Boolean {
        if (other == null) {
            return false
        }
        val otherID = (other as? ListSelectorItemable)?.getID()
        return (otherID == getID())
    }

    override fun hashCode(): Int = getID().toInt()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListSelectorItemable> {
            override fun createFromParcel(`in`: Parcel): ListSelectorItemable {
                `in`.readInt()
                return ListSelectorItemable()
            }

            override fun newArray(size: Int): Array<ListSelectorItemable?> = arrayOfNulls(size)
        }
    }
}
