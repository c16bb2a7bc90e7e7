/*
 * Handles dialog dismissal: with no active session it navigates up once the fragment is resumed,
 * otherwise it asks the fragment to recover.
 */
package nl.torravio.wait.ui.magazine

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.SessionManager

internal class DialogDismissListener(
    private val fragment: MagazineFragment
) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        // A null session state counts as inactive.
        if (SessionManager.Companion.getInstance().sessionActive.value != true) {
            fragment.lifecycleScope.launch {
                runWhenResumed(fragment)
            }
        } else {
            fragment.recoverIfNeeded()
        }
    }
}
