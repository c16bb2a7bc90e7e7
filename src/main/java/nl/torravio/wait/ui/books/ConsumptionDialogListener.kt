/*
 * Decides where the book screen goes once the dialog it listens to finishes. It leaves the screen
 * by popping the back stack unless the deadline is known not to be reached. In that case it starts
 * consumption again.
 */
package nl.torravio.wait.ui.books

import android.content.DialogInterface
import androidx.navigation.fragment.findNavController
import nl.torravio.wait.managers.ConsumptionManager

internal class ConsumptionDialogListener(private val bookFragment: BookFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null deadline value counts as reached, so the screen is left.
        if (ConsumptionManager.getInstance().deadlineReached.value != false) {
            try {
                bookFragment.findNavController().popBackStack()
            } catch (exception: Exception) {
            }
        } else {
            bookFragment.startConsumption()
        }
    }
}
