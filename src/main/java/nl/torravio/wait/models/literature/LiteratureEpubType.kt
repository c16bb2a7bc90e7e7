/*
 * A LiteratureTypeBase subclass that writes only its type string to a Parcel and rebuilds from
 * that string through CREATOR. TYPE is the constant EPUB.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureEpubType(override var type: String) : LiteratureTypeBase(type) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(type)
    }

    companion object {
        const val TYPE = "EPUB"
		@JvmField val CREATOR: Parcelable.Creator<LiteratureEpubType> = object: Parcelable.Creator<LiteratureEpubType> {
			override fun createFromParcel(parcel: Parcel): LiteratureEpubType {
				// A null string in the parcel fails the non-null assertion.
				return LiteratureEpubType(parcel.readString()!!)
			}

			override fun newArray(size: Int): Array<LiteratureEpubType?> {
				return arrayOfNulls(size)
			}
		}
	}
}
