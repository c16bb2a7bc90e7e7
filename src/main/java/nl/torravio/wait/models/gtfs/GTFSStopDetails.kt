/*
 * Pairs an optional stop with an optional agency and carries both through a Parcel. Each field is
 * written as a 0/1 presence flag, followed by the object only when the flag is 1. createFromParcel
 * reads the flags back in the same stop-then-agency order.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) class GTFSStopDetails(
    @Json(name = "stop") val stop: GTFSStop?,
    @Json(name = "agency") val agency: GTFSAgency?
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (stop == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            stop.writeToParcel(out, flags)
        }
        if (agency == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            agency.writeToParcel(out, flags)
        }
    }

    class Creator : Parcelable.Creator<GTFSStopDetails> {

        override fun createFromParcel(parcel: Parcel): GTFSStopDetails {
            // Kotlin evaluates arguments left to right, so the stop's flag and body are read
            // before the agency's, and GTFSAgency's creator comes from kotlinx.parcelize.
            return GTFSStopDetails(
                if (parcel.readInt() == 0) null else GTFSStop.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else parcelableCreator<GTFSAgency>().createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GTFSStopDetails?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<GTFSStopDetails> = Creator()
    }
}
