package nl.torravio.wait.ui.audiobook

import android.content.DialogInterface
import nl.torravio.wait.managers.ConsumptionManager

internal class ConsumptionDialogClick(private val fragment: AudioBookFragment) : (DialogInterface) -> Unit {
    override fun invoke(it: DialogInterface) {
        // A null deadline value counts as reached, so only an explicit false starts consumption.
        val deadlineReached = ConsumptionManager.getInstance().deadlineReached.value != false
        if (deadlineReached) {
            try {
                b0.f_2.d(fragment).p()
            } catch (e: Exception) {
                return
            }
        } else {
            fragment.startConsumption()
        }
    }
}
