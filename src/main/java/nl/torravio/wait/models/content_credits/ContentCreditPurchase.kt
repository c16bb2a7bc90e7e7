/*
 * Holds one purchase of a contentable object so that it can be diffed in adapter lists and passed
 * through Android parcels. Identity and content comparison both rest on id alone. The parcel form
 * writes all five fields in constructor order, and CREATOR reads them back in that same order, so
 * adding a field means changing both sides together.
 */
package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable
import org.joda.time.DateTime

/**
 * Model for a content credit purchase.
 *
 *
 * Properties [contentableId] and [contentableType] indicate the purchased contentable object;
 * [createdAt] and [availableUntil] hold the purchase and expiry moments.
 *
 *
 * The property [id] is the purchase ID.
 *
 */
@JsonClass(generateAdapter = true)
class ContentCreditPurchase(
  val id: Int,
  @Json(name = "contentable_id") val contentableId: Int,
  @Json(name = "contentable_type") val contentableType: String,
  @Json(name = "created_at") val createdAt: DateTime,
  @Json(name = "available_until") val availableUntil: DateTime,
) : Diffable,
  Parcelable {

  /**
   * Implementation of [Diffable].
   */
  override val uniqueIdentifier: Long get() {
    return id.toLong()
  }

  /**
   * Only id is compared, so two purchases with id 7 but different availableUntil values count as
   * unchanged content.
   */
  override fun areContentTheSame(other: Any): Boolean {
    return other is ContentCreditPurchase && id == other.id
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
    dest.writeInt(this.contentableId)
    dest.writeString(this.contentableType)
    // Both DateTime values go through Java serialization and are cast back on read. If the write
    // and read orders differ, fields get the wrong values or the cast fails.
    dest.writeSerializable(this.createdAt)
    dest.writeSerializable(this.availableUntil)
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ContentCreditPurchase> = object : Parcelable.Creator<ContentCreditPurchase> {
      override fun createFromParcel(source: Parcel): ContentCreditPurchase {
        return ContentCreditPurchase(
            id = source.readInt(),
            contentableId = source.readInt(),
            contentableType = source.readString()!!,
            createdAt = source.readSerializable() as DateTime,
            availableUntil = source.readSerializable() as DateTime,
        )
      }

      override fun newArray(size: Int): Array<ContentCreditPurchase?> {
        return arrayOfNulls(size)
      }
    }
  }
}
