/*
 * Casts the wrapped producer's result to ViewModelStoreOwner; a non-owner throws
 * ClassCastException.
 */
package nl.torravio.wait.ui.dialog

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
	override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
