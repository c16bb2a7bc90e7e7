/*
 * Holds one nearby stop with its agency and distance, and lets it pass between Android components
 * as a Parcelable. writeToParcel and the private constructor share one layout: a 0 or 1 presence
 * flag before each optional object, then the distance as a double. Because of this, the two must
 * change together.
 */
package nl.torravio.wait.models.gtfs

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class GTFSNearbyStop(
        @Json(name = "stop") val stop: GTFSStop?,
        @Json(name = "agency") val agency: GTFSAgency?,
        @Json(name = "distance") val rawDistance: Double
) : GTFSNearby(), Parcelable {

    private constructor(parcel: Parcel) : this(parcel.readInt().let { if (it == 0) null else GTFSStop.CREATOR.createFromParcel(parcel) },
                                                       parcel.readInt().let { if (it == 0) null else parcelableCreator<GTFSAgency>().createFromParcel(parcel) },
                                                       parcel.readDouble())

    /**
     * Subtracts 10000 after narrowing to Float, so a raw distance of 10250.0 gives 250.0.
     */
    override val distance: Float
        get() = rawDistance.toFloat() - 10000

    /**
     * Falls back to 0 when stop or its id is null.
     */
    override val uniqueIdentifier: Long
        get() = stop?.id?.toLong() ?: 0L

    /**
     * Maps Bus to BusStop and passes other types through. It yields Unknown when stop or its
     * vehicle type is null.
     */
    override val vehicleType: GTFSVehicleType
        get() = if (this.stop?.vehicleType == GTFSVehicleType.Bus) {
            GTFSVehicleType.BusStop
        } else this.stop?.vehicleType ?: GTFSVehicleType.Unknown

    override fun areContentTheSame(other: Any): Boolean {
        // Only stop ids are compared, so two instances whose stop is null count as the same.
        return other is GTFSNearbyStop && this.stop?.id == other.stop?.id
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (this.stop == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.stop.writeToParcel(out, flags)
        }

        if (this.agency == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            this.agency.writeToParcel(out, flags)
        }

        out.writeDouble(this.rawDistance)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GTFSNearbyStop> {
            override fun newArray(size: Int): Array<GTFSNearbyStop?> {
                return Array(size) { null }
            }

            override fun createFromParcel(parcel: Parcel) : GTFSNearbyStop? {
                return GTFSNearbyStop(parcel)
            }
        }
    }
}
