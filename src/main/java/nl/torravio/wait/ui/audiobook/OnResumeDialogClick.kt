/*
 * Handles a dialog click by resuming consumption, directly through resumeConsumptionIfNeeded when
 * a session is active, or deferred until the fragment is resumed.
 */
package nl.torravio.wait.ui.audiobook

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.SessionManager

internal class OnResumeDialogClick(private val fragment: AudioBookFragment) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null session state is treated as inactive.
        if (SessionManager.getInstance().sessionActive.value != true) {
            fragment.lifecycleScope.launch {
                fragment.resumeConsumptionWhenResumed()
            }
        } else {
            fragment.resumeConsumptionIfNeeded()
        }
    }
}
