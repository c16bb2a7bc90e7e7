/*
 * A stateless function object that dismisses whichever MaterialDialog it is given.
 */
package nl.torravio.wait.ui.sessions.wall

import com.afollestad.materialdialogs.MaterialDialog

internal object DismissDialogCallback : (MaterialDialog) -> Unit {
    override fun invoke(materialDialog: MaterialDialog) {
        materialDialog.dismiss()
    }
}
