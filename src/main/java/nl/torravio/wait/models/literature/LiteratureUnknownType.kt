/*
 * A fallback literature type whose type defaults to "UNKNOWN". It parcels only that string, and
 * its Creator rebuilds it from one non-null string.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureUnknownType(
    override var type: String = "UNKNOWN",
) : LiteratureTypeBase(type) {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteratureUnknownType> = Creator()
    }

    /**
     * Writes the same single string as the base class, so the parcel layout matches that of
     * LiteratureTypeBase.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(type)
    }

    class Creator : Parcelable.Creator<LiteratureUnknownType> {
        override fun createFromParcel(parcel: Parcel): LiteratureUnknownType = LiteratureUnknownType(
            parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<LiteratureUnknownType?> = arrayOfNulls(size)
    }
}
