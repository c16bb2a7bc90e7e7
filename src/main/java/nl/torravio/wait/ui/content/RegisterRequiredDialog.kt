/*
 * Holds a dialog fragment that asks for registration. Its positive button posts a
 * ConfirmDialogArgs carrying a new AccountFragment on the default EventBus, for whichever
 * subscriber shows it. Its negative button only closes the dialog.
 */
package nl.torravio.wait.ui.content

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.state.ConfirmDialogArgs
import nl.torravio.wait.R
import nl.torravio.wait.ui.account.AccountFragment
import org.greenrobot.eventbus.EventBus

/** Asks a visitor without an account to register before reading. */
object RegisterRequiredDialog {
    class DialogFragment : androidx.fragment.app.DialogFragment() {
        /**
         * Built again in each onCreateDialog, so a recreated fragment shows the same texts and
         * buttons.
         */
        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.register_required_title)
                .setMessage(R.string.register_required_description)
                .setPositiveButton(R.string.register_required_button) { _, _ ->
                    EventBus.getDefault().post(ConfirmDialogArgs(AccountFragment()))
                }
                .setNegativeButton(R.string.general_close, null)
                .create()
    }
}
