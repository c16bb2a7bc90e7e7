/*
 * Wraps a ListSelectorItemable together with a selected flag. Its identity is taken once from the
 * model's ID and is used for diffing, equality, hashing and parceling.
 */
package nl.torravio.wait.models

import android.os.Parcel
import android.os.Parcelable
import com.idanatz.oneadapter.external.interfaces.Diffable

open class ListSelectorItem(val model: ListSelectorItemable, var selected: Boolean = false) : Diffable, Parcelable {
    private val id: Long = model.getID()

    override val uniqueIdentifier: Long get() = id

    /**
     * Only the cached id is compared, so toggling selected changes neither content equality nor
     * equals. Two wrappers of models with ID 7 are equal whatever their flags.
     */
    override fun areContentTheSame(other: Any): Boolean = (other is ListSelectorItem && id == other.id)

    override fun equals(other: Any?): Boolean = when (other) {
        null -> false
        else -> areContentTheSame(other)
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun describeContents(): Int = 0

    /**
     * Field order must match createFromParcel: the model first, then selected as 1 or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(model, flags)
        out.writeInt(if (selected) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ListSelectorItem> {
            override fun createFromParcel(`in`: Parcel): ListSelectorItem {
                val model = `in`.readParcelable<ListSelectorItemable>(ListSelectorItem::class.java.classLoader)
                val selected = `in`.readInt() != 0
                return ListSelectorItem(model!!, selected)
            }

            override fun newArray(size: Int): Array<ListSelectorItem?> = arrayOfNulls(size)
        }
    }
}
