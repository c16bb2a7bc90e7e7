/*
 * Timer task that, when it fires and the fragment still has a view, posts an are-you-still-here
 * dialog to the main looper. One dialog callback navigates up if the view still exists, and the
 * other resets the fragment's timer.
 */
package nl.torravio.wait.ui.books

import android.os.Handler
import android.os.Looper
import androidx.navigation.fragment.findNavController
import java.util.TimerTask
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.util.WaitUtil

class StillHereTimerTask(private val fragment: BookFragment): TimerTask() {

    override fun run() {
        if (fragment.view == null) {
            return
        }
        // run on the ui thread
        Handler(Looper.getMainLooper()).post { showStillHereDialog(fragment) }
    }

    companion object {
        fun showStillHereDialog(fragment: BookFragment) {
            fragment.activity?.let { activity ->
                WaitUtil.showAreYouStillHereDialog(
                    activity,
                    {
                        if (fragment.view != null) {
                            try {
                                fragment.findNavController().navigateUp()
                            } catch (_: Exception) {
                            }
                        }
                    },
                    {
                        fragment.resetStillHereTimer()
                    },
                    LiteratureType.BOOK
                )
            }
            // The timer is reset right after the call, even when the activity is gone and no
            // dialog appears, and again through the callback.
            fragment.resetStillHereTimer()
        }
    }

}
