/*
 * Groups the three lists from one response and carries them through Android parcels. The parcel
 * form has three sections in a fixed order: purchases, blocked, purchased. Each section is a count
 * followed by that many records, each written by the element's own writeToParcel. createFromParcel
 * reads the sections back in the same order through each element's CREATOR.
 */
package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * Model representing a list of [ContentCreditPurchase], [ContentCreditBlocked] and
 * [ContentCreditPurchased] objects.
 */
@JsonClass(generateAdapter = true)
class ContentCreditPurchases(
  val purchases: List<ContentCreditPurchase>,
  val blocked: List<ContentCreditBlocked>,
  val purchased: List<ContentCreditPurchased>,
) : Parcelable {

  /**
   * Parcelable-related methods.
   */
  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    // No type marker is written for each element, so the reader knows the element type only from
    // its position. For example, 2 purchases, no blocked items and 1 purchased item are written as
    // 2, two purchase records, 0, 1, one purchased record.
    dest.writeInt(this.purchases.size)
    for (purchase in this.purchases) {
      purchase.writeToParcel(dest, flags)
    }

    dest.writeInt(this.blocked.size)
    for (block in this.blocked) {
      block.writeToParcel(dest, flags)
    }

    dest.writeInt(this.purchased.size)
    for (unblock in this.purchased) {
      unblock.writeToParcel(dest, flags)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ContentCreditPurchases> = object : Parcelable.Creator<ContentCreditPurchases> {
      override fun createFromParcel(source: Parcel): ContentCreditPurchases {
        // Kotlin evaluates the named arguments in the order written here, which matches the write
        // order. Reordering them would read a section as the wrong type.
        return ContentCreditPurchases(
            purchases = source.readInt().let { count ->
              ArrayList<ContentCreditPurchase>(count).apply {
                for (i in 0 until count) {
                  this.add(ContentCreditPurchase.CREATOR.createFromParcel(source))
                }
              }
            },
            blocked = source.readInt().let { count ->
              ArrayList<ContentCreditBlocked>(count).apply {
                for (i in 0 until count) {
                  this.add(ContentCreditBlocked.CREATOR.createFromParcel(source))
                }
              }
            },
            purchased = source.readInt().let { count ->
              ArrayList<ContentCreditPurchased>(count).apply {
                for (i in 0 until count) {
                  this.add(ContentCreditPurchased.CREATOR.createFromParcel(source))
                }
              }
            },
        )
      }

      override fun newArray(size: Int): Array<ContentCreditPurchases?> {
        return arrayOfNulls(size)
      }
    }
  }
}
