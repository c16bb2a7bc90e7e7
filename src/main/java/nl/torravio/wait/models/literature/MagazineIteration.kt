/*
 * Model for one issue of a magazine: it is filled from JSON by a generated Moshi adapter, passed
 * between Android components as a Parcelable, and compared in lists through Diffable by its id.
 * toLiteratureItem turns it into a LiteratureItem carrying a LiteraturePdfType of type "FILE".
 * When a parent magazine is given, the item takes its id, name prefix and publisher from it.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
data class MagazineIteration(
    var id: Int,
    var name: String,
    var description: String?,
    var photo: String?,
    @Json(name = "has_approved_packages")
    val hasApprovedPackages: Boolean,
    @Json(name = "purchase_url")
    val purchaseUrl: String?,
    @Json(name = "index")
    val index: Int,
    @Json(name = "content_credit_lock_range")
    val contentCreditLockRange: Int
) : Parcelable, Diffable {
    override val uniqueIdentifier: Long
        get() = id.toLong()

    /**
     * Two iterations count as having the same content whenever their ids match, even if name,
     * photo or other fields differ.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is MagazineIteration && id == other.id
    }

    fun toLiteratureItem(magazine: LiteratureItem?): LiteratureItem {
        // When a magazine is given, the id comes from it, so every item built for that magazine
        // shares its id; the issue's own id goes into the LiteraturePdfType instead.
        val id = magazine?.id ?: this.id
        // For magazine "Weekly" and issue "12" this gives "Weekly 12"; with no magazine it is "
        // 12", which trim() below reduces to "12".
        val name = (magazine?.name ?: "") + " " + this.name
        return LiteratureItem(
            id,
            name.trim(),
            this.description,
            LiteraturePdfType(
                     "FILE",
                     this.id,
                     false,
                     this.hasApprovedPackages,
                     this.purchaseUrl,
                     this.index,
                     this.contentCreditLockRange
                ),
            this.photo ?: "https://assets.example/app/placeholder.jpeg",
            magazine?.publisher
        )
    }

    /**
     * With contentCreditLockRange 10, an index of 10 or more returns true and an index of 9
     * returns false.
     */
    fun tooNewForContentCredits(): Boolean {
        return index >= contentCreditLockRange
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order must match the reads in CREATOR; the Boolean is written as 1 or 0 and read
     * back as true for any non-zero value.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(description)
        out.writeString(photo)
        out.writeInt(if (hasApprovedPackages) 1 else 0)
        out.writeString(purchaseUrl)
        out.writeInt(index)
        out.writeInt(contentCreditLockRange)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MagazineIteration> = object : Parcelable.Creator<MagazineIteration> {
            // name is read with !!, so a null string in that slot throws.
            override fun createFromParcel(parcel: Parcel): MagazineIteration = MagazineIteration(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )

            override fun newArray(size: Int): Array<MagazineIteration?> {
                return arrayOfNulls(size)
            }
        }
    }
}
