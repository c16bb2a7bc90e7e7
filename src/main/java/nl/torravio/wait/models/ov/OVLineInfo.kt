/*
 * Carries a line number and a destination, read from the JSON keys "linenumber" and "destination",
 * and passed between Android components as a Parcelable. writeToParcel and the private Parcel
 * constructor must handle the two strings in the same order.
 */
package nl.torravio.wait.models.ov

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class OVLineInfo(
		@Json(name = "linenumber") val lineNumber: String,
		@Json(name = "destination") val destination: String
) : Parcelable {
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(out: Parcel, flags: Int) {
		out.writeString(lineNumber)
		out.writeString(destination)
	}

	companion object {

		@JvmField
		val CREATOR: Parcelable.Creator<OVLineInfo> = object : Parcelable.Creator<OVLineInfo> {
			override fun createFromParcel(`in`: Parcel): OVLineInfo {
				return OVLineInfo(`in`)
			}

			override fun newArray(size: Int): Array<OVLineInfo?> {
				return arrayOfNulls(size)
			}
		}
	}

	/**
	 * The !! throws if a read yields null; writeToParcel only ever writes the two non-null
	 * properties.
	 */
	private constructor(`in`: Parcel) : this(
			lineNumber = `in`.readString()!!,
			destination = `in`.readString()!!,
	)

}
