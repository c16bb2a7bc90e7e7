/*
 * Dialog callback that dismisses its dialog first and then asks LoginRepository to log the user
 * out.
 */
package nl.torravio.wait.ui.account

import com.afollestad.materialdialogs.MaterialDialog
import nl.torravio.wait.repositories.LoginRepository

object LogoutConfirmAction : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
        LoginRepository.getInstance().logout()
    }
}
