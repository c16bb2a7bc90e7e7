/*
 * Handles a dialog click on the audiobook screen: once the consumption deadline is reached it
 * leaves the screen, otherwise it starts consumption in a coroutine.
 */
package nl.torravio.wait.ui.audiobook

import androidx.navigation.fragment.findNavController

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.ConsumptionManager

internal class ConsumptionDialogClick(private val fragment: AudioBookFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null deadline value also counts as reached, because only an explicit false compares
        // equal to false.
        val deadlineReached = ConsumptionManager.getInstance().deadlineReached.value != false
        if (deadlineReached) {
            try {
                fragment.findNavController().popBackStack()
            } catch (e: Exception) {
                return
            }
        } else {
            fragment.lifecycleScope.launch { fragment.startConsumption() }
        }
    }
}
