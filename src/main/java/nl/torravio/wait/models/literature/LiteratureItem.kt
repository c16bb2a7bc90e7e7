package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import org.jsoup.parser.Parser
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
data class LiteratureItem(
    var id: Int,
    var name: String,
    var description: String?,
    var type: LiteratureTypeBase,
    var photo: String,
    val publisher: PublisherWrapped?
) : Parcelable, Diffable {

    /**
     * This runs after every construction path (JSON, Parcel, direct), so name and description are
     * always stored with their HTML entities unescaped.
     */
    init {
        // Both text fields go through the same string helper on construction.
        name = Parser.unescapeEntities(name, false)
        description = description?.let { Parser.unescapeEntities(it, false) }
    }

    override val uniqueIdentifier: Long
        get() = id.toLong()

    /**
     * Id, name, description, photo and publisher are compared, so a change in any of them counts
     * as changed content.
     */
    override fun areContentTheSame(other: Any) = other is LiteratureItem &&
            id == other.id && name == other.name && description == other.description &&
            photo == other.photo && publisher?.data?.id == other.publisher?.data?.id &&
            publisher?.data?.name == other.publisher?.data?.name

    override fun describeContents() = 0

    /**
     * The write order must match the read order in Creator.createFromParcel. The 1/0 int tells the
     * reader whether publisher data follows.
     */
    override fun writeToParcel(parcelDest: Parcel, flags: Int) {
        with(parcelDest) {
            writeInt(id)
            writeString(name)
            writeString(description)
            writeParcelable(type, flags)
            writeString(photo)
            if (publisher != null) {
                writeInt(1)
                publisher.writeToParcel(this, flags)
            } else {
                writeInt(0)
            }
        }
    }

    class Creator : Parcelable.Creator<LiteratureItem> {
        /**
         * Reads in exactly the writeToParcel order. The !! calls throw if a required string or
         * type came through as null.
         */
        override fun createFromParcel(parcel: Parcel) = LiteratureItem(
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readString(),
            parcel.readParcelable<LiteratureTypeBase>(LiteratureItem::class.java.classLoader)!!,
            parcel.readString()!!,
            if (parcel.readInt() != 0) PublisherWrapped.CREATOR.createFromParcel(parcel) else null
        )

        override fun newArray(array: Int) = arrayOfNulls<LiteratureItem?>(array)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiteratureItem> = Creator()
    }
}
