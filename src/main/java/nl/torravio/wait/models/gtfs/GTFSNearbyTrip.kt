/*
 * Holds a trip's id, headsign and optional short name, read from JSON and passed between Android
 * components as a Parcelable. The three strings go into the parcel in constructor order.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GTFSNearbyTrip(
        @Json(name = "id") val id: String,
        @Json(name = "headsign") val headsign: String,
        @Json(name = "short_name") val shortName: String?
) : Parcelable {
    /**
     * The !! on id and headsign relies on writeToParcel writing them as non-null strings; only
     * shortName may come back null.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!, parcel.readString()!!, parcel.readString())

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.id)
        out.writeString(this.headsign)
        out.writeString(this.shortName)
    }

    companion object {
        @JvmField
        val CREATOR = object: Parcelable.Creator<GTFSNearbyTrip> {
            override fun newArray(size: Int): Array<GTFSNearbyTrip?> {
                return Array(size) { null }
            }

            override fun createFromParcel(parcel: Parcel) : GTFSNearbyTrip? {
                return GTFSNearbyTrip(parcel)
            }
        }
    }


}
