/*
 * Dialog callback that only dismisses its dialog and leaves the session untouched.
 */
package nl.torravio.wait.ui.account

import com.afollestad.materialdialogs.MaterialDialog

object LogoutCancelAction  : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
