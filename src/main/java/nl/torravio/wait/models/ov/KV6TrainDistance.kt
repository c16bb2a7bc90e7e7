/*
 * Carries a distance and its range, both doubles, parsed from JSON and passed between Android
 * components as a Parcelable.
 */
package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class KV6TrainDistance(
    /* The distance to the train */
    @Json(name = "distance") val distance: Double,
    /* The range of the distance */
    @Json(name = "range") val range: Double,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeDouble(distance)
        out.writeDouble(range)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KV6TrainDistance> = Creator()
    }

    class Creator : Parcelable.Creator<KV6TrainDistance> {
        override fun createFromParcel(parcel: Parcel): KV6TrainDistance {
            // Kotlin evaluates arguments left to right, so the first readDouble fills distance and
            // the second fills range, matching writeToParcel. Swapping either order would silently
            // swap the two values.
            return KV6TrainDistance(parcel.readDouble(), parcel.readDouble())
        }

        override fun newArray(size: Int): Array<KV6TrainDistance?> {
            return arrayOfNulls(size)
        }
    }
}
