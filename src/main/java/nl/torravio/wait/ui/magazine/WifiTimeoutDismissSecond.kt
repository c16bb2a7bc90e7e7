/*
 * Dialog callback with the same behavior: it only dismisses the given dialog.
 */
package nl.torravio.wait.ui.magazine

import com.afollestad.materialdialogs.MaterialDialog

object WifiTimeoutDismissSecond : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
