/*
 * Wraps one literature item in a Parcelable listener whose session callback does nothing unless a
 * subclass overrides it. Only the item's fields are written to a parcel, so unparceling always
 * yields a plain ContentCreditSessionListener.
 */
package nl.torravio.wait.listeners

import android.os.Parcel
import android.os.Parcelable
import nl.torravio.wait.models.literature.LiteratureItem

open class ContentCreditSessionListener(val literatureItem: LiteratureItem): Parcelable {
    open fun onSessionStarted(content: LiteratureItem) {

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads these fields back through LiteratureItem.CREATOR, so both sides
        // must keep the same field order.
        literatureItem.writeToParcel(parcel, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentCreditSessionListener> {
        override fun createFromParcel(parcel: Parcel): ContentCreditSessionListener {
            // Any subclass type and its onSessionStarted override are not carried through the
            // parcel.
            return ContentCreditSessionListener(LiteratureItem.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<ContentCreditSessionListener?> {
            return arrayOfNulls(size)
        }
    }
}
