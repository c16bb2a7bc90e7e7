package nl.torravio.wait.ui.content

import eg.c_2
import app.state.ConfirmDialogArgs
import nl.torravio.wait.ui.account.AccountFragment

class OpenAccountAction {
    /**
     * Each call builds a fresh AccountFragment for the dialog arguments.
     */
    fun run() {
        // Open account page
        c_2.b().e(ConfirmDialogArgs(AccountFragment()));
    }
}
