package nl.torravio.wait.models

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

/**
 * List item backed by a Genre. Both iD and text are read from the Genre on every access.
 */
class WaitReadGenreModel(val genre: Genre) : ListSelectorItemable() {

    override fun getID(): Long = genre.id.toLong()

    override val text: String
        get() = genre.name

    /**
     * The parcel holds only the Genre's own data. createFromParcel must read it back through
     * parcelableCreator<Genre>() in the same layout.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        genre.writeToParcel(out, flags)
    }

    companion object CREATOR : Parcelable.Creator<WaitReadGenreModel> {
        override fun createFromParcel(parcel: Parcel): WaitReadGenreModel {
            return WaitReadGenreModel(parcelableCreator<Genre>().createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<WaitReadGenreModel?> {
            return arrayOfNulls(size)
        }
    }

}
