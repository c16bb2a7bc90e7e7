/*
 * Describes one past purchase made with content credits: its cost, a reference to the content it
 * bought, when it was bought and when it expires, and an optional embedded literature item. Moshi
 * builds it from JSON, Android passes it between components as a Parcel, and list diffing compares
 * it by id. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package nl.torravio.wait.models.content_credits

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.models.literature.LiteratureItem

import org.joda.time.DateTime

@JsonClass(generateAdapter = true)
class HistoricContentCreditPurchase(
    val id: Int,

    @Json(name = "title")
    val title: String,

    @Json(name = "subtitle")
    val subtitle: String?,

    @Json(name = "cost")
    val cost: Int,

    @Json(name = "contentable_id")
    val contentableId: Int,

    @Json(name = "contentable_type")
    val contentableType: String,

    @Json(name = "created_at")
    val createdAt: DateTime,

    @Json(name = "available_until")
    val availableUntil: DateTime,

    @Json(name = "content")
    val content: LiteratureItem?
) : Diffable, Parcelable {

    /**
     * Compares availableUntil with the current clock on every read, so the result can change while
     * no field changes.
     */
    val isExpired: Boolean
        get() = availableUntil.isBeforeNow

    private constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readSerializable() as DateTime,
        parcel.readSerializable() as DateTime,
        if (parcel.readInt() == 0) null else LiteratureItem.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents() = 0
    override fun writeToParcel(out: Parcel, flags: Int) = out.run {
        writeInt(id)
        writeString(title)
        writeString(subtitle)
        writeInt(cost)
        writeInt(contentableId)
        writeString(contentableType)
        writeSerializable(createdAt)
        writeSerializable(availableUntil)
        if (content == null) { writeInt(0) } else {
            writeInt(1)
            content.writeToParcel(out, flags)
        }
    }

    override val uniqueIdentifier: Long
        get() = id.toLong()

    /**
     * Only ids are compared, so two purchases with the same id but a different title or expiry
     * count as unchanged content.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return if (other is HistoricContentCreditPurchase) {
            id == other.id
        } else {
            false
        }
    }

    companion object CREATOR : Parcelable.Creator<HistoricContentCreditPurchase> {
        override fun createFromParcel(parcel: Parcel) = HistoricContentCreditPurchase(parcel)
        override fun newArray(size: Int) = arrayOfNulls<HistoricContentCreditPurchase>(size)
    }
}
