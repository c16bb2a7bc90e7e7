/*
 * Wraps ownerProducer in a lambda that calls it on each invocation, which defers the choice of
 * store owner.
 */
package nl.torravio.wait.ui.content

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStoreOwner

@MainThread
internal inline fun <reified VM : ViewModel> Fragment.storeOwner(
  noinline ownerProducer: () -> ViewModelStoreOwner
): () -> ViewModelStoreOwner = {
  ownerProducer()
}
