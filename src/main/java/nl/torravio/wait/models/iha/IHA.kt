/*
 * Models an IHA that is parsed from JSON and passed between Android components as a Parcelable.
 * writeToParcel and the Creator must handle the fields in the same order, so changing one means
 * changing the other. ihaType is not a constructor parameter, so it is assigned after
 * construction, both here and in the JSON adapter.
 */
package nl.torravio.wait.models.iha

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
class IHA(val id: Int, val category: IHACategory, @Json(name="content_url") val contentUrl: String, val url: String?): Diffable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IHA> = Creator()
    }

    class Creator : Parcelable.Creator<IHA> {
        /**
         * The category, content URL and type were written from non-null values, so `!!` holds for
         * them. url may be null. valueOf throws if a stored name matches no constant.
         */
        override fun createFromParcel(parcel: Parcel) = IHA(parcel.readInt(), IHACategory.valueOf(parcel.readString()!!), parcel.readString()!!, parcel.readString()).apply { ihaType = IHAType.valueOf(parcel.readString()!!) }
        override fun newArray(size: Int) = arrayOfNulls<IHA>(size)
    }

    /**
     * This value is parcelled after the constructor fields and restored by the Creator.
     */
    var ihaType: IHAType = IHAType.Image

    override val uniqueIdentifier: Long
        get() = id.toLong()

    /**
     * Only the id is compared, so changing the category or a URL under the same id still counts as
     * unchanged content.
     */
    override fun areContentTheSame(other: Any): Boolean = other is IHA && id == other.id

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The constant name is stored, not `value`, to match valueOf in the Creator.
        parcel.writeString(category.name)
        parcel.writeString(contentUrl)
        parcel.writeString(url)
        parcel.writeString(ihaType.name)
    }
}
