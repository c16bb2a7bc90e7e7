/*
 * Dialog callback that pops the magazine fragment off the back stack when the consumption deadline
 * is reached or unknown, but waits until the fragment is resumed first.
 */
package nl.torravio.wait.ui.magazine

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.ConsumptionManager

internal class ConsumptionDialogListener(
        private val fragment: MagazineFragment
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null value counts like true, so only an explicit false keeps the fragment open.
        if (ConsumptionManager.getInstance().deadlineReached.value != false) {
            fragment.lifecycleScope.launch {
                fragment.lifecycle.withResumed {
                    // withResumed takes a non-suspending block, so the suspending pop runs in a
                    // separately launched coroutine.
                    fragment.lifecycleScope.launch {
                        resumeBlock(fragment)
                    }
                }
            }
        }
    }

    private suspend fun resumeBlock(fragment: MagazineFragment) {
        withContext(Dispatchers.Main) {
            try {
                fragment.findNavController().popBackStack()
            } catch (e: Exception) {
            }
        }
    }
}
