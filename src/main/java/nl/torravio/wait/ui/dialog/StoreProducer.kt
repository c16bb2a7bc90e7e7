/*
 * Returns the view-model store of the lazily resolved owner, resolving the lazy first.
 */
package nl.torravio.wait.ui.dialog

import androidx.lifecycle.ViewModelStore

internal class StoreProducer(private val ownerDelegate: Lazy<*>) : () -> ViewModelStore {
	override fun invoke() = (ownerDelegate.value as androidx.lifecycle.ViewModelStoreOwner).viewModelStore
}
