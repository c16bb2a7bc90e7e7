/*
 * Click handler shared by three screens, chosen by action. Action 0 stops audiobook playback, and
 * action 1 dismisses the review reward pop-up. Any other value opens the metro vehicle picker.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import androidx.fragment.app.Fragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewRewardPopUpFragment
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionType
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelector
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelectorDirections

class StopClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = (fragment as AudioBookFragment)
                // Without a bound service the stop does nothing, but the idle timer below is still
                // rescheduled.
                fragment.service?.stopPlayback()
                fragment.scheduleIdleTimer()
            }
            1 -> {
                (fragment as InAppReviewRewardPopUpFragment).dismiss()
            }
            else -> {
                val fragment = (fragment as OVSessionTypeSelector)
                // The selector's metro button: the vehicle picker for that type.
                NavHostFragment.findNavController(fragment).navigate(
                    OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(OVSessionType.METRO))
            }
        }
    }
}
