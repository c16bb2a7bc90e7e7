/*
 * Holds a publisher's numeric id and name, filled from JSON by PublisherJsonAdapter and passed
 * through a Parcel as an int followed by a string.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class Publisher(val id: Int, val name: String): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<Publisher> = object : Parcelable.Creator<Publisher> {
                override fun createFromParcel(`in`: Parcel): Publisher {
                    // Reads in the same order writeToParcel wrote; the !! throws if the name slot
                    // held null.
                    return Publisher(`in`.readInt(), `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<Publisher?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
