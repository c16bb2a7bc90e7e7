/*
 * Holds a point's latitude and longitude, an integer range and an optional distance to the user.
 * It can be read from JSON, turned into an Android Location, and passed between components through
 * a Parcel.
 */
package nl.torravio.wait.models.surrounding

import android.location.Location
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SurroundingGPS(
  val lat: Double,
  val lng: Double,
  val range: Int,
  @Json(name = "distance_to_user") val distanceToUser: Double?
) : Parcelable {

  fun asLocation(): Location {
    return Location("Surrounding").apply {
      latitude = this@SurroundingGPS.lat
      longitude = this@SurroundingGPS.lng
    }
  }

  /**
   * This property and getDistanceToUserM both treat a null distance as 0.0. For example, a
   * distance of 2500.0 gives 2.5 here and 2500.0 there.
   */
  val distanceToUserKM: Double get() = (distanceToUser ?: 0.0) / 1000

  fun getDistanceToUserM(): Double = distanceToUser ?: 0.0

  override fun writeToParcel(out: Parcel, flags: Int) {
    out.writeDouble(lat)
    out.writeDouble(lng)
    out.writeInt(range)
    // A 0/1 flag is written before the optional double so that the reader knows whether a double
    // follows.
    if (distanceToUser == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      out.writeDouble(distanceToUser)
    }
  }

  override fun describeContents(): Int {
    return 0
  }

  class Creator : Parcelable.Creator<SurroundingGPS> {
    override fun createFromParcel(parcel: Parcel): SurroundingGPS {
      // The arguments must be read in exactly the order writeToParcel wrote them: lat, lng, range,
      // the flag, and then the distance only when the flag is nonzero.
      return SurroundingGPS(
          parcel.readDouble(),
          parcel.readDouble(),
          parcel.readInt(),
          if (parcel.readInt() == 0) null else parcel.readDouble()
      )
    }

    override fun newArray(size: Int): Array<SurroundingGPS?> {
      return arrayOfNulls(size)
    }
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<SurroundingGPS> = Creator()
  }
}
