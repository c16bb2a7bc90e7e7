/*
 * Dialog-dismiss callback for a BookFragment. Unless the deadline is known to be unreached, it
 * waits until the fragment is resumed and then navigates up on the main dispatcher, ignoring any
 * navigation exception.
 */
package nl.torravio.wait.ui.books

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.ConsumptionManager

class DeadlineDialogListener(private val fragment: BookFragment): (DialogInterface) -> Unit {

    override fun invoke(dialog: DialogInterface) {
        // A null value counts as reached, so only an explicit false keeps the user on the page.
        if (ConsumptionManager.getInstance().deadlineReached.value != false) {
            fragment.lifecycleScope.launch {
                fragment.lifecycle.withResumed {
                    fragment.lifecycleScope.launch {
                        withContext(Dispatchers.Main) {
                            try {
                                fragment.findNavController().navigateUp()
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
            }
        }
    }

}
