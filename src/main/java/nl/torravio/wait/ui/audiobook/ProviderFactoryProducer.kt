/*
 * Picks the view model factory: the owner's default factory when the owner provides one, otherwise
 * the fragment's own default factory.
 */
package nl.torravio.wait.ui.audiobook

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ProviderFactoryProducer(private val fragment: Fragment, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> ViewModelProvider.Factory {
    /**
     * Reading ownerDelegate.value resolves the lazy owner on first use.
     */
    override fun invoke() = ownerDelegate.value.let {
        if (it is HasDefaultViewModelProviderFactory) it.defaultViewModelProviderFactory else null
    } ?: fragment.defaultViewModelProviderFactory
}
