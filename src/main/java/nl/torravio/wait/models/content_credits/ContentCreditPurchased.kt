package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.literature.LiteratureType

/**
 * Model for a purchased content credit returned by the API.
 *
 *
 * Property [id] contains the ID of the purchased object.
 *
 *
 * Property [type] contains the consumption type that was purchased. Use [typeAsLiteratureType]
 * to convert it to a [LiteratureType].
 */
@JsonClass(generateAdapter = true)
class ContentCreditPurchased(val id: Int, @Json(name = "type") val type: String) : Parcelable {

  /**
   * Getter for type, converting it to a [LiteratureType]-model.
   */
  fun typeAsLiteratureType(): LiteratureType? {
    // Each call converts the stored string via LiteratureType.fromConsumptionType. The raw type
    // string is what gets parcelled and serialized.
    return LiteratureType.fromConsumptionType(this.type)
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
    // The write order is id, then type. createFromParcel reads in the same order, so the two must
    // change together.
    dest.writeString(this.type)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ContentCreditPurchased> = object : Parcelable.Creator<ContentCreditPurchased> {
      override fun createFromParcel(source: Parcel): ContentCreditPurchased {
        // The !! holds for data from writeToParcel, since type is never null when written.
        return ContentCreditPurchased(
            id = source.readInt(),
            type = source.readString()!!,
        )
      }

      override fun newArray(size: Int): Array<ContentCreditPurchased?> {
        return arrayOfNulls(size)
      }
    }
  }
}
