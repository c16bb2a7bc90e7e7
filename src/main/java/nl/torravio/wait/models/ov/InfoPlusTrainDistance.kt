/*
 * Wraps a single distance value read from JSON so it can be passed between Android components as a
 * Parcelable.
 */
package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InfoPlusTrainDistance(
    @Json(name = "distance") val distance: Double,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(distance)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InfoPlusTrainDistance> = Creator()
    }

    class Creator : Parcelable.Creator<InfoPlusTrainDistance> {
        override fun createFromParcel(parcel: Parcel): InfoPlusTrainDistance {
            // Reads back the one double written by writeToParcel. Any new field must be written
            // and read in matching order.
            return InfoPlusTrainDistance(parcel.readDouble())
        }

        override fun newArray(size: Int): Array<InfoPlusTrainDistance?> {
            return arrayOfNulls(size)
        }
    }
}
