/*
 * Supplies the view model store of the lazily resolved owner, resolving that owner on first call.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
