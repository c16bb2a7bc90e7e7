/*
 * Parcelable, Moshi-mapped genre whose diff identity and content both come from id alone, so a
 * renamed genre with the same id counts as unchanged.
 */
package nl.torravio.wait.models

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize
import com.idanatz.oneadapter.external.interfaces.Diffable

@Parcelize
@JsonClass(generateAdapter = true)
class Genre (
    val id: Int,
    val name: String
): Diffable, Parcelable {

    override fun areContentTheSame(other: Any): Boolean {
        return other is Genre && this.id == other.id
    }

    override val uniqueIdentifier: Long
        get() =  this.id.toLong()
}
