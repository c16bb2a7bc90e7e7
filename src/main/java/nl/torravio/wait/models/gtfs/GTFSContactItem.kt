/*
 * Parcelable, JSON-mapped list item with no data of its own, only a random UUID made per instance.
 * Two items count as equal in diffing only when they share that id.
 */
package nl.torravio.wait.models.gtfs

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import com.idanatz.oneadapter.external.interfaces.Diffable
import java.util.UUID

@Parcelize
@JsonClass(generateAdapter = true)
class GTFSContactItem() : Parcelable, Diffable {
    /**
     * Not parceled, so an unparceled copy gets a fresh UUID and no longer matches the original.
     */
    @IgnoredOnParcel
    val id: String = UUID.randomUUID().toString()

    override fun areContentTheSame(other: Any): Boolean {
        if (other !is GTFSContactItem) {
            return false
        }
        return id == other.id
    }

    override val uniqueIdentifier: Long
        get() = id.hashCode().toLong()
}
