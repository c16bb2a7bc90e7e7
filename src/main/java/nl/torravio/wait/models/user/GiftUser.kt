/*
 * Holds a gift recipient's id with an optional name and email, and passes it through an Android
 * Parcel. writeToParcel and Creator.createFromParcel must keep the same field order, an int and
 * then two strings, because a Parcel carries no field names.
 */
package nl.torravio.wait.models.user

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass

/**
 * A minimal user as sent with a gift.
 *
 * [newUser] creates one with id -1.
 **/
@JsonClass(generateAdapter = true)
class GiftUser(
    val id: Int,
    val name: String?,
    val email: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(id)
        out.writeString(name)
        out.writeString(email)
    }

    class Creator : Parcelable.Creator<GiftUser> {
        override fun createFromParcel(parcel: Parcel): GiftUser {
            return GiftUser(
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GiftUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftUser> = Creator()

        /**
         * Always uses id -1; unlike the constructor, name and email here cannot be null.
         */
        fun newUser(name: String, email: String): GiftUser {
            return GiftUser(-1, name, email)
        }
    }
}
