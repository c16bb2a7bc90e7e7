/*
 * Wraps a single URL string so it can be passed through a Parcel and read from JSON with its Moshi
 * adapter.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AudioBookBitUrl(val url: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object {
		@JvmField val CREATOR: Parcelable.Creator<AudioBookBitUrl> = object: Parcelable.Creator<AudioBookBitUrl> {
			override fun createFromParcel(parcel: Parcel): AudioBookBitUrl {
				// A null string in the parcel makes the non-null assertion throw, so the parcel
				// must have been written by writeToParcel.
				return AudioBookBitUrl(parcel.readString()!!)
			}

			override fun newArray(size: Int): Array<AudioBookBitUrl?> {
				return arrayOfNulls(size)
			}
		}
    }
}
