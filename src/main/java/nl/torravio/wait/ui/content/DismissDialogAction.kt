/*
 * Closes the dialog it was given, such as the loading dialog that CreateLoadingDialogAction
 * returns.
 */
package nl.torravio.wait.ui.content

import com.afollestad.materialdialogs.MaterialDialog

class DismissDialogAction internal constructor(private val dialog: MaterialDialog) :
    Runnable {
    override fun run() {
        dialog.dismiss();
    }
}
