/*
 * When invoked, launches a coroutine in the activity's lifecycleScope that posts a
 * ConfirmDialogArgs holding a new AccountFragment to the default EventBus.
 */
package nl.torravio.wait.activities

import androidx.lifecycle.lifecycleScope
import app.state.ConfirmDialogArgs
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.launch
import nl.torravio.wait.ui.account.AccountFragment

class OpenQrFromDeeplinkAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch {
            EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()))
        }
    }

}
