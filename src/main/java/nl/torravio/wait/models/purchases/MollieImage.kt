package nl.torravio.wait.models.purchases

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/** Data structure which represents a mollie image
 * @param normal Normal size of the image which represents some object
 * @param bigger Bigger size of the image which represents some object
 */
@JsonClass(generateAdapter = true)
data class MollieImage(
    val normal: String,
    val bigger: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Write order must match createFromParcel, normal first and then bigger. Both are non-null, so
     * the reads there find strings.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(normal)
        out.writeString(bigger)
    }

    class Creator : Parcelable.Creator<MollieImage> {
        override fun createFromParcel(parcel: Parcel): MollieImage {
            // Reads in the same order as writeToParcel, since the values carry no names.
            return MollieImage(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<MollieImage?> {
            return arrayOfNulls<MollieImage>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MollieImage> = Creator()
    }
}
