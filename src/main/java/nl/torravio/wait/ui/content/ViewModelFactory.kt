/*
 * Picks the owner's default factory when the owner has one, otherwise the receiving fragment's own
 * default factory; the lazy owner is resolved only when the lambda runs.
 */
package nl.torravio.wait.ui.content

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

@MainThread
internal inline fun <reified VM : ViewModel> Fragment.viewModelFactory(
    owner: Lazy<ViewModelStoreOwner>
): () -> ViewModelProvider.Factory = {
  (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
      ?: defaultViewModelProviderFactory
}
