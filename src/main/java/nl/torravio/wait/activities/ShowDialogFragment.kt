/*
 * Suspends until the event's fragment, or else the activity, is at least resumed, then shows the
 * event's dialog through the matching fragment manager under a random tag.
 */
package nl.torravio.wait.activities

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.whenStateAtLeast
import app.state.ConfirmDialogArgs
import nl.torravio.wait.util.WaitDialogFragment
import java.util.UUID

internal suspend fun MainActivity.showDialogFragment(event: ConfirmDialogArgs) {
    (event.fragment?.lifecycle ?: this.lifecycle).whenStateAtLeast(Lifecycle.State.RESUMED) {
        (event.fragment?.parentFragmentManager ?: supportFragmentManager).let { fm ->
            event.manager.show(fm.beginTransaction(), UUID.randomUUID().toString())
            // The listener is attached only when the manager is a WaitDialogFragment.
            event.listener?.let { (event.manager as? WaitDialogFragment)?.setOnDismissListener(it) }
        }
    }
}
