/*
 * Picks the ViewModel factory: the owner's default factory when the owner has one, otherwise the
 * fragment's own default factory. Reading ownerDelegate resolves the lazy owner.
 */
package nl.torravio.wait.ui.books

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProducer(
    private val factoryFragment: Fragment,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke() = (ownerDelegate.value as? HasDefaultViewModelProviderFactory)
        ?.defaultViewModelProviderFactory
        ?: factoryFragment.defaultViewModelProviderFactory
}
