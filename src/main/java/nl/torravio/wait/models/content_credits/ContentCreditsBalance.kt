/*
 * Holds one integer credit balance that Moshi fills from JSON and Android passes in a Parcel as a
 * single int.
 */
package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ContentCreditsBalance(
    val balance: Int,
) : Parcelable {
    /**
     * Reads back the single int that writeToParcel writes, so both sides must keep the same
     * layout.
     */
    private constructor(parcel: Parcel) : this(parcel.readInt())

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(balance)
    }

    companion object CREATOR : Parcelable.Creator<ContentCreditsBalance> {
        override fun createFromParcel(parcel: Parcel) = ContentCreditsBalance(parcel)
        override fun newArray(size: Int) = arrayOfNulls<ContentCreditsBalance>(size)
    }
}
