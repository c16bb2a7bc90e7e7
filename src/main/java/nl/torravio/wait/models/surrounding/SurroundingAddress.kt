/*
 * Holds a postal address read from JSON, where houseNumber and postalCode come from the keys
 * housenumber and postalcode. It is Parcelable, writing its five strings in a fixed order that
 * createFromParcel reads back.
 */
package nl.torravio.wait.models.surrounding

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurroundingAddress(
   val street: String,

   @Json(name = "housenumber")
   val houseNumber: String,

   @Json(name = "postalcode")
   val postalCode: String,

   val city: String,
   val country: String
) : Parcelable {

   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.run {
         writeString(street)
         writeString(houseNumber)
         writeString(postalCode)
         writeString(city)
         writeString(country)
      }
   }

   companion object {

      @JvmField
      val CREATOR = object : Parcelable.Creator<SurroundingAddress> {
         override fun createFromParcel(parcel: Parcel) = SurroundingAddress(
            street = parcel.readString()!!,
            houseNumber = parcel.readString()!!,
            postalCode = parcel.readString()!!,
            city = parcel.readString()!!,
            country = parcel.readString()!!
         )

         override fun newArray(size: Int) = arrayOfNulls<SurroundingAddress>(size)
      }
   }
}
