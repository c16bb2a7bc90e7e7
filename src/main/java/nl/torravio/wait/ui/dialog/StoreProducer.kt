package nl.torravio.wait.ui.dialog

import androidx.activity.result.d_2
import androidx.lifecycle.ViewModelStore

/**
 * Reads the owner delegate only when invoked, not at construction.
 */
internal class StoreProducer(private val ownerDelegate: Lazy<*>) : () -> ViewModelStore {
	override fun invoke() = d_2.b(ownerDelegate, "owner.viewModelStore")
}
