/*
 * Asks for the account page by posting an event that holds a new AccountFragment on the default
 * EventBus, for whichever subscriber handles ConfirmDialogArgs.
 */
package nl.torravio.wait.ui.content

import org.greenrobot.eventbus.EventBus
import app.state.ConfirmDialogArgs
import nl.torravio.wait.ui.account.AccountFragment

class OpenAccountAction {
    fun run() {
        // Open account page
        EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()));
    }
}
