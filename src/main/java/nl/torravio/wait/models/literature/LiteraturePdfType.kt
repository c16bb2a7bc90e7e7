/*
 * Models a file-based literature entry that is read from JSON and passed between Android
 * components as a Parcelable. Moshi fills it through the generated adapter, using the @Json names.
 * asIteration builds a MagazineIteration from it and the parent item's display fields, and
 * tooNewForContentCredits compares its index with the lock range. writeToParcel and
 * Creator.createFromParcel must keep the same field order, since the parcel carries no field
 * names.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteraturePdfType(
    override var type: String,
    @Json(name = "iteration_id")
    var iterationId: Int?,
    @Json(name = "has_multipe_iterations")
    var hasMultipleIterations: Boolean,
    @Json(name = "has_approved_packages")
    var hasApprovedPackages: Boolean,
    @Json(name = "purchase_url")
    val purchaseUrl: String?,
    @Json(name = "iteration_index")
    val index: Int?,
    @Json(name = "content_credit_lock_range")
    val contentCreditLockRange: Int?,
) : LiteratureTypeBase(type) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteraturePdfType> = Creator()
        const val TYPE = "FILE"
    }

    /**
     * Nulls become defaults: a missing iterationId becomes -1, and index and
     * contentCreditLockRange become 0. hasApprovedPackages comes from parent.type when that is a
     * LiteraturePdfType, otherwise it is false.
     */
    fun asIteration(parent: LiteratureItem): MagazineIteration = MagazineIteration(
        id = iterationId ?: -1,
        name = parent.name,
        description = parent.description,
        photo = parent.photo,
        hasApprovedPackages = (parent.type as? LiteraturePdfType)?.hasApprovedPackages ?: false,
        purchaseUrl = purchaseUrl,
        index = index ?: 0,
        contentCreditLockRange = contentCreditLockRange ?: 0,
    )
    /**
     * Nulls count as 0. For example, index 2 with range 3 gives true, index 5 with range 3 gives
     * false, and both null gives true because 0 <= 0.
     */
    fun tooNewForContentCredits(): Boolean = (index ?: 0) <= (contentCreditLockRange ?: 0)

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
        // Each nullable Int is written as a 0 marker, or as a 1 marker followed by the value. The
        // Creator reads the same markers in the same order.
        this.iterationId.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        out.writeInt(if (hasMultipleIterations) 1 else 0)
        out.writeInt(if (hasApprovedPackages) 1 else 0)
        out.writeString(purchaseUrl)
        this.index.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
        this.contentCreditLockRange.let {
            if (it == null) out.writeInt(0) else {
                out.writeInt(1)
                out.writeInt(it)
            }
        }
    }

    // Starts from the base class hash of the type and mixes in the own fields
    override fun hashCode(): Int {
        var result = super.hashCode()
        // Each null field adds 0 before the next multiply by 31.
        result = 31 * result + (iterationId?.hashCode() ?: 0)
        result = 31 * result + hasMultipleIterations.hashCode()
        result = 31 * result + hasApprovedPackages.hashCode()
        result = 31 * result + (purchaseUrl?.hashCode() ?: 0)
        result = 31 * result + (index?.hashCode() ?: 0)
        result = 31 * result + (contentCreditLockRange?.hashCode() ?: 0)
        return result
    }

    class Creator : Parcelable.Creator<LiteraturePdfType> {
        override fun createFromParcel(parcel: Parcel): LiteraturePdfType = LiteraturePdfType(
            parcel.readString()!!,
            if (parcel.readInt() == 0) null else parcel.readInt(),
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readString(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
            if (parcel.readInt() == 0) null else parcel.readInt(),
        )

        override fun newArray(size: Int): Array<LiteraturePdfType?> = arrayOfNulls(size)
    }
}
