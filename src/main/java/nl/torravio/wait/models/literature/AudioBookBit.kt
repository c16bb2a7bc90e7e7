/*
 * Holds one audio-book part (id, name and length) that a list adapter can diff, that can travel
 * through a Parcel, and that Moshi reads from JSON through its own adapter. Diffing treats two
 * parts as the same item, with the same content, whenever their ids match.
 */
package nl.torravio.wait.models.literature

import android.os.Parcel
import android.os.Parcelable

import com.squareup.moshi.JsonClass

import com.idanatz.oneadapter.external.interfaces.Diffable

@JsonClass(generateAdapter = true)
class AudioBookBit(val id: Int, val name: String, val length: Float) : Diffable, Parcelable {
    override val uniqueIdentifier: Long get() {
        return id.toLong()
    }

    /**
     * Only the id is compared, so a part whose name or length changed still counts as unchanged
     * content.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return if (other is AudioBookBit) {
            (id == other.id)
        } else {
            false
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(name)
        dest.writeFloat(length)
    }

    companion object {
		@JvmField val CREATOR : Parcelable.Creator<AudioBookBit> = object: Parcelable.Creator<AudioBookBit> {
			override fun createFromParcel(parcel: Parcel): AudioBookBit {
				return AudioBookBit(parcel.readInt(), parcel.readString()!!, parcel.readFloat())
			}

			override fun newArray(size: Int): Array<AudioBookBit?> {
				return arrayOfNulls(size)
			}
		}
    }
}
