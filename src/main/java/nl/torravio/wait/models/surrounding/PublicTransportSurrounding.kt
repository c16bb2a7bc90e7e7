/*
 * Holds an id and name that can be passed between Android components as a Parcelable, writing the
 * id and then the name and reading them back in that same order.
 */
package nl.torravio.wait.models.surrounding

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PublicTransportSurrounding(val id : Int, val name : String) : Parcelable  {

   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.run {
         writeInt(id)
         writeString(name)
      }
   }

   companion object {

      @JvmField
      val CREATOR = object : Parcelable.Creator<PublicTransportSurrounding> {
         override fun createFromParcel(parcel: Parcel) = PublicTransportSurrounding(
             id = parcel.readInt(),
             name = parcel.readString()!!)

         override fun newArray(size: Int) = arrayOfNulls<PublicTransportSurrounding>(size)
      }
   }
}
