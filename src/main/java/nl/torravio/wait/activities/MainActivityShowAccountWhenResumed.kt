/*
 * Suspends until the activity is resumed, then posts a confirm-dialog event carrying a new
 * AccountFragment to the default EventBus.
 */
package nl.torravio.wait.activities

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import org.greenrobot.eventbus.EventBus
import app.state.ConfirmDialogArgs
import kotlinx.coroutines.launch
import nl.torravio.wait.ui.account.AccountFragment

suspend fun showAccountWhenResumed(activity: MainActivity) {
    // If the lifecycle is already destroyed, withResumed throws instead of waiting.
    activity.lifecycle.withResumed {
        activity.lifecycleScope.launch {
            EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()))
        }
    }
}
