/*
 * Returns the owner's ViewModelStore, resolving the lazy owner on the first call.
 */
package nl.torravio.wait.ui.books

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreLookup(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke() = ownerDelegate.value.viewModelStore
}
