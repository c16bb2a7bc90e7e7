package nl.torravio.wait.models

import listitem.MagazineListItem
import java.util.UUID

class LocationTroubleModel : MagazineListItem {

    /**
     * A fresh random id per instance, so each instance is its own list row.
     */
    private var id: Long = UUID.randomUUID().mostSignificantBits

    override fun getUniqueIdentifier(): Long = id

    override fun areContentTheSame(other: Any): Boolean = (other is WaitHeaderModel && other.getUniqueIdentifier() == getUniqueIdentifier())
}
