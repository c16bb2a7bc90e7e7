/*
 * Dismisses the given share dialog whenever the view it is attached to is clicked.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import android.view.View

class DismissDialogClickListener(private val dialog: ContentCreditShareDialogFragment): View.OnClickListener {
    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
