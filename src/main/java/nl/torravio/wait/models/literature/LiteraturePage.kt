/*
 * Describes one page of a literature item (number, image URL and thumbnail) that can be parcelled
 * between Android components and diffed by id in list adapters. Placeholder pages carry id -1 and
 * empty URLs.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
data class LiteraturePage(
    val id: Int,
    val page: Int,
    val url: String,
    val thumbnail: String,
    val place_holder: Boolean = false
) : Parcelable, Diffable {

    /**
     * Two pages count as the same content whenever their ids match; the other fields are not
     * compared.
     */
    override fun areContentTheSame(other: Any) = other is LiteraturePage && id == other.id

    override val uniqueIdentifier: Long
        get() = id.toLong()

    override fun describeContents() = 0
    /**
     * Field order here must match the reads in Creator.createFromParcel; the Boolean travels as 1
     * or 0.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeInt(page)
        out.writeString(url)
        out.writeString(thumbnail)
        out.writeInt(if (place_holder) 1 else 0)
    }

    class Creator : Parcelable.Creator<LiteraturePage> {
        /**
         * The non-null assertions throw if either string was written as null.
         */
        override fun createFromParcel(parcel: Parcel) =
            LiteraturePage(
                id = parcel.readInt(),
                page = parcel.readInt(),
                url = parcel.readString()!!,
                thumbnail = parcel.readString()!!,
                place_holder = parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<LiteraturePage?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Android looks up this static field by name to rebuild instances, which is why JvmField
         * is needed.
         */
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<LiteraturePage> = Creator()

        fun placeHolder(page: Int) = LiteraturePage(
            id = -1,
            page = page,
            url = "",
            thumbnail = "",
            place_holder = true
        )

        /**
         * Pages are numbered consecutively from startPage, e.g. startPage 3 and pageCount 2 give
         * pages 3 and 4; a pageCount of zero or less yields an empty array.
         */
        fun placeHolders(startPage: Int, pageCount: Int) =
            mutableListOf<LiteraturePage>()
                .apply {
                    for (i in 0 until pageCount) {
                        add(
                            placeHolder(
                                page = startPage + i
                            )
                        )
                    }
                }
                .toTypedArray()
    }
}
