/*
 * Routes a click to one of three fragment-specific actions chosen by an integer type, casting the
 * fragment to match.
 */
package nl.torravio.wait.ui.content_credit_purchase

import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.fragment.app.Fragment
import nl.torravio.wait.R
import nl.torravio.wait.ui.magazine.MagazineFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallInfoDialogFragment

class DialogActionListener(val fragment: Fragment, val type: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            // Type 0 opens the terms-of-use URL in a custom tab, and does nothing if the dialog is
            // not attached to an activity.
            0 -> {
                val dialog = fragment as ContentCreditPurchaseDialogFragment
                dialog.activity?.let {
                    CustomTabsIntent.Builder().build().launchUrl(it, Uri.parse(dialog.getString(R.string.terms_of_use_url)))
                }
            }
            1 -> {
                val magazine = fragment as MagazineFragment
                magazine.binding?.root?.visibility = View.GONE
            }
            else -> {
                val walWallInfoDialogFragment = fragment as SessionWallInfoDialogFragment
                walWallInfoDialogFragment.showGtfsPicker()
            }
        }
    }
}
