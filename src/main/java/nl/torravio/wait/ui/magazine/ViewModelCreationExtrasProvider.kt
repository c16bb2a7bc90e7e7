/*
 * Picks ViewModel creation extras: the producer's result if it gives one, else the owner's default
 * extras when it has a default factory, else CreationExtras.Empty.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelCreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras)?,
    private val ownerDelegate: Lazy<ViewModelStoreOwner>,
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        if (extrasProducer != null) {
            val result = extrasProducer.invoke()
            if (result != null) {
                return result
            }
        }
        // The lazy owner is resolved only when the producer is absent or returns null.
        val owner = ownerDelegate.value
        return (if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            null
        }) ?: CreationExtras.Empty
    }
}
