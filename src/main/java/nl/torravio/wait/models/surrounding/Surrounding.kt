/*
 * Models a surrounding with an id, a name, an optional banner, a paid flag, an optional location
 * and an optional address. It is parsed from JSON, shown in a diffable list, measured by distance,
 * passed through Parcels and exported as GeoJSON. Every construction unescapes HTML entities in
 * the name. writeToParcel and CREATOR must keep the same field order, with an int flag of 0 or 1
 * before each optional nested object.
 */
package nl.torravio.wait.models.surrounding

import android.os.Parcel
import android.os.Parcelable
import org.jsoup.parser.Parser
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import org.json.JSONArray
import org.json.JSONObject

@JsonClass(generateAdapter = true)
data class Surrounding(
   val id : Int,
   var name : String,
   val banner : String?,
   val paid : Boolean,
   val gps : SurroundingGPS?,
   val address : SurroundingAddress?
) : Diffable, Distanceable, Parcelable
{

   init {
      // This runs on every construction, including createFromParcel. A name written to a parcel
      // therefore has its HTML entities unescaped again when it is read back.
      this.name = Parser.unescapeEntities(name, false)
   }

   override val uniqueIdentifier: Long
      get() = id.toLong()

   // Falls back to Double.MAX_VALUE when there is no gps or gps has no distance, so such items
   // count as the largest possible distance.
   override val distanceToUser
      get() = gps
         ?.let { it.distanceToUser ?: Double.MAX_VALUE }
         ?: Double.MAX_VALUE

   override fun areContentTheSame(other: Any): Boolean {
      // Only ids are compared, so an item that is renamed or changes its paid flag but keeps its
      // id counts as having the same content.
      return other is Surrounding && id == other.id
   }

   // Parcelable

   override fun describeContents(): Int {
      return 0
   }

   override fun writeToParcel(parcel: Parcel, flags: Int) {
      parcel.run {
         writeInt(id)
         writeString(name)
         writeString(banner)
         writeInt(if (paid) 1 else 0)

         // The 0 or 1 marker tells createFromParcel whether SurroundingGPS fields follow; leaving
         // it out would shift every later read.
         if (gps == null) {
            writeInt(0)
         }
         else {
              writeInt(1)
              gps.writeToParcel(parcel, flags)
         }

         if (address == null) {
            writeInt(0)
         }
         else {
            writeInt(1)
            address.writeToParcel(parcel, flags)
         }
      }
   }

   fun toGeoJson() : JSONObject
   {
      return JSONObject().apply {
         put("type", "Feature")

         put("properties", JSONObject().apply {
            put("id", id.toString())
            put("name", name)
            // Without gps this is Double.MAX_VALUE.
            put("distance_to_user", distanceToUser)
         })

         put("geometry", JSONObject().apply {
            put("type", "Point")
            // GeoJSON puts longitude before latitude; a missing gps becomes [0.0, 0.0].
            put("coordinates", JSONArray(arrayListOf(gps?.lng ?: 0.0, gps?.lat ?: 0.0)))
            put("type", "Point")
         })
      }
   }

   fun toGeoJsonList() : JSONObject
   {
      return JSONObject().apply {
         put("features", JSONArray().apply {
            put(toGeoJson())
         })

         put("type", "FeatureCollection")
      }
   }

   companion object {

      @JvmField
      val CREATOR = object : Parcelable.Creator<Surrounding> {
         override fun createFromParcel(parcel: Parcel) = Surrounding(
            id = parcel.readInt(),
            name = parcel.readString()!!,
            banner = parcel.readString(),
            paid = parcel.readInt() != 0,

            gps = if (parcel.readInt() == 0) null
                  else SurroundingGPS.CREATOR.createFromParcel(parcel),

            address = if (parcel.readInt() == 0) null
                      else SurroundingAddress.CREATOR.createFromParcel(parcel)
         )

         override fun newArray(size: Int) = arrayOfNulls<Surrounding>(size)
      }
   }
}
