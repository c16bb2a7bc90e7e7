/*
 * Click handler shared by three screens, with action choosing both the branch and the required
 * fragment type. Action 0 steps the audiobook back one bit, and action 1 hides the review pop-up
 * and posts an InAppReviewNoPopUpFragment through EventBus. Any other value opens the tram vehicle
 * picker.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import androidx.fragment.app.Fragment
import app.state.ConfirmDialogArgs
import nl.torravio.wait.ui.in_app_reviews.InAppReviewNoPopUpFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewPopUpFragment
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionType
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelector
import nl.torravio.wait.ui.sessions.ov.OVSessionTypeSelectorDirections
import org.greenrobot.eventbus.EventBus
import kotlin.math.max

class PreviousBitClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = (fragment as AudioBookFragment)
                fragment.service?.apply {
                    // Nothing happens while the service is locked, or when it has no bits list.
                    if (!isLocked) {
                        bits?.let {
                            // Playback is reset before the index changes, so the new bit starts
                            // from a clean state.
                            resetPlayback()
                            // Clamped at zero: from index 3 it plays bit 2, and from index 0 the
                            // first bit restarts instead of going to -1.
                            currentBitIndex = max(0, currentBitIndex - 1)
                            playBit(it[currentBitIndex])
                        }
                    }
                }
                fragment.scheduleIdleTimer()
            }
            1 -> {
                val fragment = (fragment as InAppReviewPopUpFragment)
                // Only the pop-up's root view is hidden; the fragment itself stays in place.
                fragment.binding?.root?.visibility = View.GONE
                // The follow-up pop-up is shown by whatever EventBus subscriber handles
                // ConfirmDialogArgs.
                EventBus.getDefault().post(ConfirmDialogArgs(InAppReviewNoPopUpFragment()))
            }
            else -> {
                val fragment = (fragment as OVSessionTypeSelector)
                // The selector's tram button: the vehicle picker for that type.
                NavHostFragment.findNavController(fragment).navigate(
                    OVSessionTypeSelectorDirections.actionOVSessionTypeSelectorToOVSessionVehiclePicker(OVSessionType.TRAM))
            }
        }
    }
}
