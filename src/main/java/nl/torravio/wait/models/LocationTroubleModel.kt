/*
 * Diffable marker item whose identity is a random Long fixed per instance, so a newly created
 * instance normally counts as a different item.
 */
package nl.torravio.wait.models

import com.idanatz.oneadapter.external.interfaces.Diffable
import java.util.UUID

class LocationTroubleModel : Diffable {

    private var id: Long = UUID.randomUUID().mostSignificantBits

    override val uniqueIdentifier: Long get() = id

    override fun areContentTheSame(other: Any): Boolean = (other is LocationTroubleModel && other.uniqueIdentifier == uniqueIdentifier)
}
