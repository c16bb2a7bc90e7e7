/*
 * A LiteratureTypeBase subclass whose type string is written to a Parcel, restored by CREATOR and
 * read from JSON by its Moshi adapter. TYPE is the constant AUDIOBOOK.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LiteratureAudioBookType(override var type: String) : LiteratureTypeBase(type) {
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only type is written, which matches the single readString in createFromParcel.
        dest.writeString(type)
    }

    companion object {
        const val TYPE = "AUDIOBOOK"
		@JvmField val CREATOR: Parcelable.Creator<LiteratureAudioBookType> = object: Parcelable.Creator<LiteratureAudioBookType> {
			override fun createFromParcel(parcel: Parcel): LiteratureAudioBookType {
				return LiteratureAudioBookType(parcel.readString()!!)
			}

			override fun newArray(size: Int): Array<LiteratureAudioBookType?> {
				return arrayOfNulls(size)
			}
		}
    }
}
