/*
 * Casts the producer's result to ViewModelStoreOwner, throwing ClassCastException when it is not
 * one.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreOwnerProvider(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
