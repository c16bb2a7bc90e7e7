/*
 * Produces the owner as a ViewModelStoreOwner, and the cast throws ClassCastException when it is
 * not one.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.ViewModelStoreOwner

class StoreOwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke() = ownerProducer() as ViewModelStoreOwner
}
