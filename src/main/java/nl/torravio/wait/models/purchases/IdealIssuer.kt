package nl.torravio.wait.models.purchases

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

/** Data structure which represents a ideal issuer
 * @param id Id of the ideal issuer
 * @param name Name of the ideal issuer
 * @param image Image which represents the issuer
 */
@JsonClass(generateAdapter = true)
class IdealIssuer(
    val id: String,
    val name: String,
    val image: MollieImage
) : Diffable, Parcelable {
    /**
     * Derived from the id's hash, so two different ids can give the same value.
     */
    override val uniqueIdentifier: Long
        get() = id.hashCode().toLong()

    /**
     * Only the id is compared, so a changed name or image still counts as the same content.
     */
    override fun areContentTheSame(other: Any) = other is IdealIssuer && id == other.id

    override fun describeContents() = 0

    /**
     * Write order must match the read order in Creator.createFromParcel, with the image last.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(name)
        image.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<IdealIssuer> {
        override fun createFromParcel(parcel: Parcel): IdealIssuer {
            return IdealIssuer(parcel.readString()!!, parcel.readString()!!, MollieImage.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<IdealIssuer?> {
            return arrayOfNulls<IdealIssuer>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IdealIssuer> = Creator()
    }
}
