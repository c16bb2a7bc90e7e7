/*
 * Base of the literature content-type models: it holds only the type string, parcels it as one
 * string, and maps it to a LiteratureType through fromLiteratureContentType.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * equals is not overridden here, so plain base instances compare by identity, while the data
 * subclasses generate their own equals.
 */
@Suppress("EqualsOrHashCode")
open class LiteratureTypeBase(
    open var type: String,
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteratureTypeBase> = Creator()
    }

    override fun describeContents(): Int = 0
    fun getLiteratureType() = LiteratureType.fromLiteratureContentType(type)
    /**
     * Instances with the same type string get the same hash.
     */
    override fun hashCode(): Int = try {
        type.hashCode()
    } catch (e: Exception) {
        // type was null
        UUID.randomUUID().toString().hashCode()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
    }
    class Creator : Parcelable.Creator<LiteratureTypeBase> {
        override fun createFromParcel(parcel: Parcel): LiteratureTypeBase {
            with(parcel) {
                // readString()!! throws if the parcel holds a null string at this position.
                return LiteratureTypeBase(type = readString()!!)
            }
        }

        override fun newArray(size: Int): Array<LiteratureTypeBase?> = arrayOfNulls(size)
    }
}
