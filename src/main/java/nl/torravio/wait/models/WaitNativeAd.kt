/*
 * Gives each native ad item a random UUID string. List diffing then identifies the item by that
 * id's hash and treats items as equal content when their ids are equal.
 */
package nl.torravio.wait.models

import com.idanatz.oneadapter.external.interfaces.Diffable
import java.util.UUID

class WaitNativeAd(val id: String = UUID.randomUUID().toString()) : Diffable {
  override val uniqueIdentifier: Long get() = id.hashCode().toLong()
  override fun areContentTheSame(other: Any) = other is WaitNativeAd && id == other.id
}
