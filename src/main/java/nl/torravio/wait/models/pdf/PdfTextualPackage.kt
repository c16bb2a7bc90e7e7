/*
 * Models a page-numbered zip URL, read from JSON by the generated Moshi adapter and passed between
 * Android components as a Parcelable. Diffable lets list adapters match entries by id.
 */
package nl.torravio.wait.models.pdf

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
class PdfTextualPackage(
    val id: Int,
    @Json(name = "page_nr") val pageNr: Int,
    @Json(name = "zip_url") val zipUrl: String
) : Diffable, Parcelable {
    override val uniqueIdentifier get() = id.toLong()

    /**
     * Contents count as the same whenever ids match, so a change to pageNr or zipUrl alone is not
     * reported as a content change.
     */
    override fun areContentTheSame(other: Any): Boolean =
        other is PdfTextualPackage && this.id == other.id

    override fun describeContents() = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(pageNr)
        out.writeString(zipUrl)
    }

    class Creator : Parcelable.Creator<PdfTextualPackage> {
        override fun createFromParcel(parcel: Parcel): PdfTextualPackage =
            PdfTextualPackage(parcel.readInt(), parcel.readInt(), parcel.readString()!!)

        override fun newArray(size: Int): Array<PdfTextualPackage?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PdfTextualPackage> = Creator()
    }
}
