/*
 * Click handler shared by three screens, chosen by action. Action 0 skips the audiobook ahead, and
 * action 1 hides the review pop-up and posts an InAppReviewYesPopUpFragment through EventBus. Any
 * other value opens the bus vehicle picker.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import androidx.fragment.app.Fragment
import app.state.ConfirmDialogArgs
import nl.torravio.wait.ui.in_app_reviews.InAppReviewPopUpFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewYesPopUpFragment
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionType
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelector
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelectorDirections
import org.greenrobot.eventbus.EventBus
import kotlin.math.min

class SeekForwardClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = (fragment as AudioBookFragment)
                fragment.service?.apply {
                    // Jumps 30 seconds, capped at the bit's duration: at 50,000 ms in a 65,000 ms
                    // bit it seeks to 65,000 rather than 80,000.
                    seekToPosition(min(exoPlayer.currentPosition + 30000, exoPlayer.duration))
                }
                // Every tap on the player restarts the idle timer, whether or not a service
                // exists.
                fragment.scheduleIdleTimer()
            }
            1 -> {
                val fragment = (fragment as InAppReviewPopUpFragment)
                // Only the pop-up's view is hidden before the next pop-up is requested.
                fragment.binding?.root?.visibility = View.GONE
                EventBus.getDefault().post(ConfirmDialogArgs(InAppReviewYesPopUpFragment()))
            }
            else -> {
                val fragment = (fragment as OVSessionTypeSelector)
                // The selector's bus button: the vehicle picker for that type.
                NavHostFragment.findNavController(fragment).navigate(
                    OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(OVSessionType.BUS))
            }
        }
    }
}
