/*
 * Picks the lazily resolved owner's default view-model factory, and otherwise uses the fragment's
 * own default factory.
 */
package nl.torravio.wait.ui.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider

internal class FactoryProducer(private val thisViewModels: Fragment, private val ownerDelegate: Lazy<*>) : () -> ViewModelProvider.Factory {
	/**
	 * Reading ownerDelegate.value resolves the lazy owner on the first call.
	 */
	override fun invoke() =
		(ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory ?:
		thisViewModels.defaultViewModelProviderFactory
}
