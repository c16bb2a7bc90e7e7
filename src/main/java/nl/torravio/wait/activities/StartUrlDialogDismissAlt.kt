/*
 * Stateless callback that dismisses the MaterialDialog passed to each call.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

internal object StartUrlDialogDismissAlt : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
