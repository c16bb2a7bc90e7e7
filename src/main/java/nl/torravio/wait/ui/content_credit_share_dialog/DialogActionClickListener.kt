/*
 * Handles a dialog action click by integer kind. With 0, it dismisses the share dialog. With any
 * other value, it advances the magazine fragment's tutorial spotlight, doing nothing when that
 * spotlight is null.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.magazine.MagazineFragment

class DialogActionClickListener(private val fragment: Fragment, private val kind: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                fragment as ContentCreditShareDialogFragment
                fragment.dismiss()
            }
            else -> {
                fragment as MagazineFragment
                fragment.tutorialSpotlight?.next()
            }
        }
    }
}
