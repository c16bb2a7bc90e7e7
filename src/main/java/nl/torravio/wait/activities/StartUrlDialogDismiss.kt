/*
 * Dismisses the MaterialDialog it is invoked with and holds no state.
 */
package nl.torravio.wait.activities

import com.afollestad.materialdialogs.MaterialDialog

internal object StartUrlDialogDismiss : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
