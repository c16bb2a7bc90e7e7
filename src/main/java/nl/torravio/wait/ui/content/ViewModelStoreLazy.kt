/*
 * Returns a producer for the owner's ViewModelStore that initialises the lazy owner only when it
 * is first invoked.
 */
package nl.torravio.wait.ui.content

import androidx.annotation.MainThread
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

@MainThread
internal inline fun <reified VM : ViewModel> viewModelStoreOf(owner: Lazy<ViewModelStoreOwner>): () -> ViewModelStore = {
  owner.value.viewModelStore
}
