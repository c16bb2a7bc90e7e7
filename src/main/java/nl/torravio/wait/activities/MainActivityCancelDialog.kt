/*
 * Click callback that cancels the dialog captured at construction and ignores the dialog passed to
 * it.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

internal class MainActivityCancelDialog(private val shownDialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        shownDialog.cancel()
    }
}
