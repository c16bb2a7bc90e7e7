/*
 * Routes a click by an integer kind. With 0, it shows the share dialog's progress bar in place of
 * its buttons and passes the loaded current surrounding to the dialog. With any other value, it
 * calls sharePressed on the magazine fragment.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.magazine.MagazineFragment

class ContentCreditShareClickListener(private val fragment: Fragment, private val kind: Int): View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // Each cast throws if the kind does not match the fragment type.
                fragment as ContentCreditShareDialogFragment

                fragment.binding?.let {
                    it.progressBar.visibility = View.VISIBLE
                    it.buttonLayout.visibility = View.GONE

                }

                fragment.viewModel.getCurrentSurrounding().observe(fragment.viewLifecycleOwner) { surrounding ->
                    fragment.onSurroundingLoaded(surrounding)
                }

            }

            else -> {
                fragment as MagazineFragment
                fragment.sharePressed()
            }
        }
    }
}
