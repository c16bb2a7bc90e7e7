package nl.torravio.wait.models.purchases

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

/**
 * Data structure which represents a payment method
 * @param id Id of the payment method
 * @param description Name of the payment method
 * @param image Image which represents the payment method
 */
@JsonClass(generateAdapter = true)
data class Method(
    val id: String,
    val description: String,
    val image: MollieImage
) : Diffable, Parcelable {
    /**
     * Derived from the id's hash, so two different ids can give the same value.
     */
    override val uniqueIdentifier: Long
        get() = id.hashCode().toLong()

    /**
     * Only the id is compared, though data class equality covers description and image too.
     */
    override fun areContentTheSame(other: Any) = other is Method && id == other.id

    override fun describeContents() = 0

    /**
     * Write order must match the read order in Creator.createFromParcel, with the image last.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(id)
        out.writeString(description)
        image.writeToParcel(out, flags)
    }

    class Creator : Parcelable.Creator<Method> {
        override fun createFromParcel(parcel: Parcel): Method {
            return Method(parcel.readString()!!, parcel.readString()!!, MollieImage.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<Method?> {
            return arrayOfNulls<Method>(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Method> = Creator()
    }
}
