/*
 * Produces creation extras in priority order: the caller's extrasProducer if one is given, else
 * the owner's default extras when it has a default factory, else CreationExtras.Empty.
 */
package nl.torravio.wait.ui.content

import androidx.annotation.MainThread
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@MainThread
internal inline fun <reified VM : ViewModel> viewModelExtras(
    noinline extrasProducer: (() -> CreationExtras)?,
    owner: Lazy<ViewModelStoreOwner>
): () -> CreationExtras = {
  extrasProducer?.invoke() ?: (owner.value as? HasDefaultViewModelProviderFactory)
      ?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
