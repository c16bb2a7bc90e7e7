/*
 * Holds one train's journey details, parsed from JSON by Moshi, so Android can pass them between
 * components as a Parcelable and a list adapter can tell items apart through Diffable.
 * writeToParcel writes five strings, and the Creator reads them back in the same order, so both
 * must change together.
 */
package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

@JsonClass(generateAdapter = true)
data class InfoPlusTrain(

    /* The train number */
    @Json(name = "journey_number") var journeyNumber: String,
    /* The origin station of the train */
    @Json(name = "origin") var origin: String,
    /* The destination station of the train */
    @Json(name = "destination") var destination: String,
    /* The departure time of the train (format: yyyy-MM-dd HH:mm:ss) */
    @Json(name = "departure_time") var departureTime: String?,
    /* The departure station of the train */
    @Json(name = "departure_station") var departureStation: String?

) : Parcelable, Diffable {
    /**
     * Two trains count as having the same content whenever their journey numbers match, even if
     * origin, destination or times differ.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is InfoPlusTrain && other.journeyNumber == journeyNumber
    }

    override fun describeContents(): Int {
        return 0
    }

    val departureTimeAsDateTime: DateTime? get() {
        // A null or blank departureTime gives null. Any other text goes to dateFormat, and
        // parseDateTime throws if it does not fit the pattern.
        return if (departureTime.isNullOrBlank()) null else dateFormat.parseDateTime(departureTime)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(journeyNumber)
        out.writeString(origin)
        out.writeString(destination)
        out.writeString(departureTime)
        out.writeString(departureStation)
    }

    companion object {
        /* The @JvmField annotation prevents the property from being turned into a getter */
        @JvmField
        val CREATOR: Parcelable.Creator<InfoPlusTrain> = Creator()
        /**
         * Joda formatters are immutable, so this one shared instance can serve every train.
         */
        val dateFormat: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
    }

    override val uniqueIdentifier: Long get() {
        // This comes from the string's hash, so two different journey numbers can end up with the
        // same identifier.
        return journeyNumber.hashCode().toLong()
    }

    class Creator : Parcelable.Creator<InfoPlusTrain> {
        /**
         * The first three reads use !!, so a parcel holding null for any of them throws a
         * NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): InfoPlusTrain {
            return InfoPlusTrain(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<InfoPlusTrain?> {
            return arrayOfNulls(size)
        }
    }
}
