/*
 * Cancels the MaterialDialog given at construction, not the one passed when invoked.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

internal class StartUrlDialogCancelAlt(private val capturedDialog: MaterialDialog) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        capturedDialog.cancel()
    }
}
