package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Provides the [CreationExtras] for the view model: the custom extras if [extrasProducer] yields any,
 * else the owner's default extras, else [CreationExtras.Empty].
 */
class CreationExtrasProducer(private val extrasProducer: (() -> CreationExtras?)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        val customCreationExtras = extrasProducer?.invoke()
        // Custom extras win outright, and the owner's defaults are read only when none are
        // produced.
        if (customCreationExtras != null) return customCreationExtras

        // An owner without a default factory yields empty extras, so the result is never null.
        val activityOwner = ownerDelegate.value as? HasDefaultViewModelProviderFactory
        val defaultCreationExtras = activityOwner?.defaultViewModelCreationExtras ?: CreationExtras.Empty

        return defaultCreationExtras
    }
}
