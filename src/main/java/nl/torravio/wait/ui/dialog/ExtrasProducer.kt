package nl.torravio.wait.ui.dialog

import androidx.compose.compiler.plugins.kotlin.lower.p_2
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.viewmodel.CreationExtras

internal class ExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val ownerDelegate: Lazy<*>) : () -> CreationExtras {
	/**
	 * Fallback order: explicit producer, then the owner's default extras, else
	 * CreationExtras.Empty.
	 */
	override fun invoke() = extrasProducer?.invoke() ?:
		(p_2.b(ownerDelegate) as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
}
