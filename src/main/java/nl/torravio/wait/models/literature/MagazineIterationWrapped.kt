/*
 * Carries one MagazineIteration under the JSON key "data", so an object like {"data": {...}} maps
 * onto it, and lets it cross a Parcel without adding any bytes of its own.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MagazineIterationWrapped(@Json(name = "data")val data: MagazineIteration): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The parcel holds only what MagazineIteration writes, so CREATOR must read it back with
        // MagazineIteration's own creator.
        data.writeToParcel(out, flags)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MagazineIterationWrapped> = object : Parcelable.Creator<MagazineIterationWrapped> {
                override fun createFromParcel(`in`: Parcel): MagazineIterationWrapped {
                    return MagazineIterationWrapped(MagazineIteration.CREATOR.createFromParcel(`in`))
                }

                override fun newArray(size: Int): Array<MagazineIterationWrapped?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
