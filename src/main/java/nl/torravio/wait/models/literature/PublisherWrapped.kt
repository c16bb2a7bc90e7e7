/*
 * Wraps an optional Publisher under the JSON key "data" and parcels it with a leading int flag: 0
 * means no publisher, 1 means a Publisher's id and name follow.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class PublisherWrapped(@Json(name = "data") val data: Publisher?): Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // A leading flag tells whether a publisher follows
        if (data == null){
            out.writeInt(0)
        } else {
            out.writeInt(1)
            data.writeToParcel(out, flags)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<PublisherWrapped> = object : Parcelable.Creator<PublisherWrapped> {
                override fun createFromParcel(`in`: Parcel): PublisherWrapped {
                    // Only 0 means absent; any other flag value makes the reader expect Publisher
                    // fields next.
                    if (`in`.readInt() == 0) {
                        return PublisherWrapped(null)
                    }
                    // Publisher.CREATOR reads the int and the string in the order
                    // Publisher.writeToParcel wrote them.
                    return PublisherWrapped(Publisher.CREATOR.createFromParcel(`in`))
                }

                override fun newArray(size: Int): Array<PublisherWrapped?> {
                    return arrayOfNulls(size)
                }

            }
    }
}
