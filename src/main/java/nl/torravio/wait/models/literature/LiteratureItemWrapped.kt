/*
 * Wraps one LiteratureItem under the JSON key data and carries it through a Parcel.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureItemWrapped(
    @Json(name = "data")
    val data: LiteratureItem
) : Parcelable {

    override fun describeContents() = 0

    /**
     * Only the inner item's fields go into the parcel, with no wrapper marker, so createFromParcel
     * must read them back through LiteratureItem.CREATOR in the same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        data.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<LiteratureItemWrapped> {
        override fun createFromParcel(parcel: Parcel) = LiteratureItemWrapped(
            LiteratureItem.CREATOR.createFromParcel(parcel)
        )

        override fun newArray(array: Int) = arrayOfNulls<LiteratureItemWrapped?>(array)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteratureItemWrapped> = Creator()
    }
}
