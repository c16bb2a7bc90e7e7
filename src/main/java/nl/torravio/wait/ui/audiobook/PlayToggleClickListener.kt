/*
 * Click handler for two screens, chosen by action. Action 0 toggles audiobook playback, and any
 * other value marks the introduction as done and returns to the container screen.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.ui.release.ReleaseProtectionFragment

class PlayToggleClickListener(val fragment: Fragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = (fragment as AudioBookFragment)
                with(fragment.service) {
                    // Pauses only when a service exists and is playing, otherwise asks it to
                    // start. With no service, nothing happens.
                    if (this != null && exoPlayer.isPlaying) pausePlayback()
                    else this?.startPlaybackIfAllowed()
                }
                fragment.scheduleIdleTimer()
            }
            else -> {
                val fragment = (fragment as ReleaseProtectionFragment)
                // The flag is written to Paper storage before leaving, so it outlives this screen.
                Paper.book().write("introduction_done", true)
                // Passing false keeps containerFragment itself on the back stack and pops only
                // what lies above it.
                fragment.findNavController().popBackStack(R.id.containerFragment, false)
            }
        }
    }
}
