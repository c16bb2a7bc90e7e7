/*
 * Supplies view-model creation extras: the caller's producer first, then the owner's default
 * extras.
 */
package nl.torravio.wait.ui.dialog

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<*>) : () -> CreationExtras {
	/**
	 * With no producer and no owner that has defaults, this returns CreationExtras.Empty.
	 */
	override fun invoke() = extrasProducer?.invoke() ?:
		(ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
