/*
 * Treats the action bar search field as a small command line when the keyboard's Done action
 * fires. Matching text runs network diagnostics, opens the payment wall, schedules a tablet reset,
 * or shows the current GPS fix and opens it on a map, and each of these hides the search field
 * afterwards. Empty input only hides the field, while any other text only hides the keyboard and
 * leaves the search open. Other editor actions are not handled.
 */
package nl.torravio.wait.ui.actionbar

import org.greenrobot.eventbus.EventBus
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import app.state.ConfirmDialogArgs
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.util.WaitUtil

class CommandEditorActionListener(val fragment: WaitActionBarFragment) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
        if (i == EditorInfo.IME_ACTION_DONE) {
            // This is an exact, case-sensitive match. The diagnostics result is observed with the
            // view lifecycle owner, so the callback stops once the view is destroyed.
            if (fragment.binding?.searchInput?.text?.toString() == "diagw") {
                fragment.activity?.let { a ->
                    Toast.makeText(a, "DIAGW In progress... Do not touch the device.", Toast.LENGTH_SHORT).show()
                    WaitUtil.runNetworkDiagnostics(a).observe(fragment.viewLifecycleOwner, DiagwSuccessCallback(a))
                }
                fragment.setSearchVisible(false)
            } else if (fragment.binding?.searchInput?.text?.toString() == @Suppress("SpellCheckingInspection") "adkit:open") {
                EventBus.getDefault().post(ConfirmDialogArgs(PaymentWallDialogFragment(), DialogDismissCallback))
                fragment.activity?.let { activity ->
                    Toast.makeText(activity, "AD Functionality activated", Toast.LENGTH_LONG).show()
                }
                fragment.setSearchVisible(false)
            } else if (fragment.binding?.searchInput?.text?.toString()?.startsWith("tabletkit:", true) ?: false) {
                val surroundingId = fragment.binding?.searchInput?.text?.toString()?.replace("tabletkit:", "")?.toIntOrNull()
                        ?: -1
                fragment.activity?.let { activity ->
                    Toast.makeText(activity, "Tablet Functionality activated. Please reopen the app. App will shutdown in 5 seconds...", Toast.LENGTH_LONG).show()
                    // A Handler built with no arguments uses the calling thread's looper, so the
                    // reset runs on the UI thread 5000 ms after the warning toast.
                    android.os.Handler().postDelayed(TabletResetRunnable(surroundingId, fragment), 5000)
                }
                fragment.setSearchVisible(false)
            } else if (fragment.binding?.searchInput?.text?.toString()?.startsWith("whereami", true) ?: false) {
                // Uses the latest value held by the location LiveData. If it is null, a "No
                // location found" toast is shown instead.
                GpsLocationTracker.getInstance().locationUpdatesView.value?.let {
                    Toast.makeText(fragment.activity, "Lat: ${it.latitude}, Long: ${it.longitude}", Toast.LENGTH_LONG).show()
                    fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://maps.google.com/?q=${it.latitude},${it.longitude}")))
                } ?: Toast.makeText(fragment.activity, "No location found", Toast.LENGTH_LONG).show()
                fragment.setSearchVisible(false)
            } else if (fragment.binding?.searchInput?.text?.toString()?.isEmpty() ?: true) {
                fragment.setSearchVisible(false)
            } else {
                WaitUtil.hideKeyboard(fragment.context, fragment.binding?.searchInput)
            }
            // Returning true marks Done as handled whichever branch ran. Returning false for other
            // actions leaves them to the default handling.
            return true
        }
        return false
    }
}
