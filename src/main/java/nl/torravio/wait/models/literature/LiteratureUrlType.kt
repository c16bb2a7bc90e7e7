/*
 * Model that pairs a "type" string with a URL, with a generated Moshi adapter and Parcelable
 * support. The parcel holds type and then url as two strings, and CREATOR reads them back in that
 * same order.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureUrlType(
    override var type: String,
    var url: String
) : LiteratureTypeBase(type) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteratureUrlType> = object : Parcelable.Creator<LiteratureUrlType> {
            // The !! throws if either string read from the parcel is null.
            override fun createFromParcel(parcel: Parcel): LiteratureUrlType = LiteratureUrlType(
                parcel.readString()!!,
                parcel.readString()!!
            )
            override fun newArray(size: Int): Array<LiteratureUrlType?> {
                return arrayOfNulls(size)
            }
        }

        const val TYPE = "URL"
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        out.writeString(url)
    }
}
