/*
 * Parcelable, Moshi-mapped header entry with an optional quote and linked LiteratureItem.
 */
package nl.torravio.wait.models

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import com.idanatz.oneadapter.external.interfaces.Diffable
import nl.torravio.wait.models.literature.LiteratureItem

@Parcelize
@JsonClass(generateAdapter = true)
class HeaderImage (
    val id: Int,
    val title: String,
    val quote: String?,
    val image: String,
    val type: String,
    val content: LiteratureItem?
): Diffable, Parcelable {

    /**
     * Content equality uses id only, so a new title, image or quote under the same id is not seen
     * as a change.
     */
    override fun areContentTheSame(other: Any): Boolean {
        return other is HeaderImage && this.id == other.id
    }

    override val uniqueIdentifier: Long
        get() =  this.id.toLong()
}
