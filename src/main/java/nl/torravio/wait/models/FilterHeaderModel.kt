/*
 * Diffable item carrying order-filter and genre choices as ListSelectorItem arrays.
 */
package nl.torravio.wait.models

import com.idanatz.oneadapter.external.interfaces.Diffable
import java.util.UUID

class FilterHeaderModel (
    val orderFilters: Array<ListSelectorItem>,
    val genres: Array<ListSelectorItem>
): Diffable {

    /**
     * Random per instance, so two separately built headers differ in content even with equal
     * arrays.
     */
    private var id: Long = UUID.randomUUID().mostSignificantBits

    override fun areContentTheSame(other: Any): Boolean {
        return other is FilterHeaderModel && this.id == other.id
    }

    override val uniqueIdentifier: Long
        get() = this.id
}
