/*
 * Second callback that likewise just dismisses the MaterialDialog passed in.
 */
package nl.torravio.wait.ui.books

import com.afollestad.materialdialogs.MaterialDialog

object WifiTimeoutDismissSecond: (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
