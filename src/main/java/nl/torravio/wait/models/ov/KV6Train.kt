package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
data class KV6Train(
    /* The vehicle id */
    @Json(name = "id") var id: Int,
    /* The vehicle number of the train */
    @Json(name = "vehicle_number") var vehicleNumber: Int,
    /* The train line name */
    @Json(name = "line_name") val lineName: String,
    /* The code of the data owner of this line */
    @Json(name = "data_owner_code") val dataOwnerCode: String,
    /* The latitude of the train. */
    @Json(name = "lat") val lat: Double,
    /* The longitude of the train. */
    @Json(name = "lng") val lng: Double,
    /* The direction the train is headed in. */
    @Json(name = "direction") val direction: String,
    /* The distance to the train */
    @Json(name = "distance") val distance: Double,

    ) : Parcelable, Diffable {
    /**
     * Only the id is compared, so a train whose position or distance changed but keeps its id
     * counts as the same content.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is KV6Train && other.id == id
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order int, int, string, string, double, double, string, double must match
     * createFromParcel. Swapping two fields of the same type would not fail and would silently
     * exchange their values.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(vehicleNumber)
        out.writeString(lineName)
        out.writeString(dataOwnerCode)
        out.writeDouble(lat)
        out.writeDouble(lng)
        out.writeString(direction)
        out.writeDouble(distance)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<KV6Train> = Creator()
    }

    override val uniqueIdentifier: Long get() {
        // The Int id widens to Long without loss, so distinct ids always give distinct
        // identifiers.
        return id.toLong()
    }

    class Creator : Parcelable.Creator<KV6Train> {
        override fun createFromParcel(parcel: Parcel): KV6Train {
            // The !! reads are safe only because the matching string properties are non-nullable
            // and always written.
            return KV6Train(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readDouble()
            )
        }

        override fun newArray(size: Int): Array<KV6Train?> {
            return arrayOfNulls(size)
        }
    }
}
