/*
 * Handles the action bar's close and share buttons. On dismiss, it either leaves through a return
 * URL scheme when back navigation is disabled, or dismisses the hosting dialog and pops the
 * navigation back stack. Any other code flags a pending reward on the receive screen and shares a
 * fixed text through the system chooser.
 */
package nl.torravio.wait.ui.actionbar

import androidx.navigation.fragment.NavHostFragment
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import nl.torravio.wait.R
import nl.torravio.wait.ui.receive.ReceiveTimeFragment
import nl.torravio.wait.util.WaitDialogFragment
import nl.torravio.wait.util.WaitUtil

class DismissShareClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    companion object {
        const val DISMISS = 0
    }
    override fun onClick(view: View?) {
        when (action) {
            DISMISS -> {
                val fragment = fragment as WaitActionBarFragment
                if (!fragment.backButtonEnabled && WaitUtil.getReturnUrlScheme() != null) {
                    if (WaitUtil.getReturnUrlScheme() == "close://") {
                        fragment.activity?.finish()
                    } else {
                        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(WaitUtil.getReturnUrlScheme())))
                    }
                } else {
                    // With no view there is nothing to dismiss or pop, so the click does nothing.
                    fragment.view?.let {
                        // Looks up the fragment that owns this view. A dialog is dismissed, and in
                        // every case the back stack is popped from that fragment.
                        val hostFragment = FragmentManager.findFragment<Fragment>(it)
                        if (hostFragment is WaitDialogFragment) {
                            hostFragment.dismiss()
                        } else if (hostFragment is DialogFragment) {
                            hostFragment.dismiss()
                        }
                        NavHostFragment.findNavController(hostFragment).popBackStack()
                    }
                }
            }
            else -> //Share
            {
                val fragment = fragment as ReceiveTimeFragment
                // The flag is set before the chooser starts, so it is already true whether or not
                // the user completes the share.
                fragment.rewardPending = true
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.receive_time_share_text))
                    type = "text/plain"
                }
                // A null title leaves the chooser with its system default title.
                val shareIntent = Intent.createChooser(sendIntent, null)
                fragment.startActivity(shareIntent)
            }
        }
    }
}
