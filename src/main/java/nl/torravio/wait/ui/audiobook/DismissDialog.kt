/*
 * Function object that closes whichever MaterialDialog it is invoked with.
 */
package nl.torravio.wait.ui.audiobook

import com.afollestad.materialdialogs.MaterialDialog

object DismissDialog : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {
        dialog.dismiss()
    }
}
