/*
 * Returns the ViewModelStore of the lazily resolved owner, resolving the owner on first
 * invocation.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
