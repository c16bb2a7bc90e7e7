/*
 * Timer task that, while the magazine fragment still has a view, asks on the main thread whether
 * the reader is still there. Denying pops the back stack and approving restarts the timer.
 */
package nl.torravio.wait.ui.magazine

import androidx.navigation.fragment.findNavController

import android.os.Handler
import android.os.Looper
import java.util.TimerTask
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.util.WaitUtil

class StillHereTimerTask(private val owner: MagazineFragment) : TimerTask() {

    companion object {
        private fun showStillHerePrompt(magazineFragment: MagazineFragment) {
            magazineFragment.activity?.let {
                WaitUtil.showAreYouStillHereDialog(
                    it,
                    denyHandler = {
                        if (magazineFragment.view != null) {
                            try {
                                magazineFragment.findNavController().popBackStack()
                            } catch (exception: Exception) {
                                // navigation errors are ignored
                            }
                        }
                    },
                    approveHandler = {
                        if (magazineFragment.view != null) {
                            magazineFragment.resetStillHereTimer()
                        }
                    },
                    contentType = LiteratureType.MAGAZINE)
            }

            // This runs even when the activity is null and no dialog is shown, so the timer
            // restarts before the reader answers and again on approval.
            magazineFragment.resetStillHereTimer()
        }
    }

    override fun run() {
        if (this.owner.view == null) {
            return
        }
        // TimerTask.run executes on the Timer's background thread, so the dialog is posted to the
        // main looper.
        Handler(Looper.getMainLooper()).post { showStillHerePrompt(this.owner) }
    }
}
