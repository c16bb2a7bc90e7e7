/*
 * Casts whatever the producer returns to ViewModelStoreOwner. Any other value, including null,
 * makes the cast throw.
 */
package nl.torravio.wait.ui.books

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProducer(private val ownerProducer: () -> Any?) : () -> ViewModelStoreOwner {
    override operator fun invoke() = ownerProducer() as ViewModelStoreOwner
}
