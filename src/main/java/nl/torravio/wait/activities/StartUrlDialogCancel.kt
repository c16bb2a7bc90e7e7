/*
 * Cancels the dialog captured at construction; the dialog passed to invoke is ignored.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

internal class StartUrlDialogCancel(private val capturedDialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        capturedDialog.cancel()
    }
}
