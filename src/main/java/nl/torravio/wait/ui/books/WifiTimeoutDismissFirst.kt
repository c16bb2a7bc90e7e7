/*
 * Callback that only dismisses the MaterialDialog it receives.
 */
package nl.torravio.wait.ui.books

import com.afollestad.materialdialogs.MaterialDialog

object WifiTimeoutDismissFirst: (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
