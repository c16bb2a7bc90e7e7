package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.literature.LiteratureType

/**
 * Model for a blocked content credit returned by the API.
 *
 *
 * Property [id] contains the ID of the blocking object.
 *
 *
 * Property [type] contains the consumption type that is blocked. Use [typeAsLiteratureType]
 * to convert it to a [LiteratureType].
 */
@JsonClass(generateAdapter = true)
class ContentCreditBlocked(val id: Int, @Json(name = "type") val type: String) : Parcelable {

  /**
   * Getter for type, converting it to a [LiteratureType]-model.
   */
  fun typeAsLiteratureType(): LiteratureType? {
    // The mapping from the raw consumption type is done by LiteratureType.fromConsumptionType on
    // each call; the result is not cached.
    return LiteratureType.fromConsumptionType(type)
  }

  /**
   * Parcelable-related methods.
   */
  override fun describeContents(): Int {
    return 0
  }

  @Suppress("UNUSED_PARAMETER")
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeInt(this.id)
    // Write order is id, then type. createFromParcel reads in the same order, so both methods must
    // change together.
    dest.writeString(this.type)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ContentCreditBlocked> = object : Parcelable.Creator<ContentCreditBlocked> {
      override fun createFromParcel(source: Parcel): ContentCreditBlocked {
        // The !! cannot fail on data from writeToParcel, because type is non-null when written.
        return ContentCreditBlocked(
            id = source.readInt(),
            type = source.readString()!!,
        )
      }

      override fun newArray(size: Int): Array<ContentCreditBlocked?> {
        return arrayOfNulls(size)
      }
    }
  }
}
