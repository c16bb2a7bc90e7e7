/*
 * Holds one stop as decoded from JSON and moves it between Android components as a Parcelable.
 * writeToParcel and Creator.createFromParcel must use the same order: id, name, then a 0/1 flag
 * plus the enum name for vehicleType, then the nested position. Reading back uses
 * GTFSVehicleType.valueOf, so the written name must be one of its constants.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true) class GTFSStop (
    @Json(name = "id") val id: String,
    @Json(name = "name") val name: String,
    @Json(name = "vehicle_type") val vehicleType: GTFSVehicleType?,
    @Json(name = "position") val position: GTFSPosition
): Parcelable {

    /**
     * Both getters split on the first comma: "Town, Square" gives city "Town" and nameWithoutCity
     * "Square", while a name with no comma gives the whole trimmed name for each.
     */
    val city: String
        get() = name.substringBefore(",", name).trim()

    val nameWithoutCity: String
        get() = name.substringAfter(",", name).trim()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        if (vehicleType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(vehicleType.name)
        }
        position.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<GTFSStop> {

        override fun createFromParcel(parcel: Parcel): GTFSStop {
            return GTFSStop(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() == 0) null else GTFSVehicleType.valueOf(parcel.readString()!!),
                GTFSPosition.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<GTFSStop?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<GTFSStop> = Creator()
    }
}
