/*
 * Timer task that moves from the timer thread to the main looper and calls toggleSeekBarUpdate
 * with INITIAL_FLAG each time it fires.
 */
package nl.torravio.wait.ui.audiobook

import android.os.Handler
import android.os.Looper
import java.util.TimerTask

class UiUpdateTask(private val fragment: AudioBookFragment) : TimerTask() {
    override fun run() {
        val mainHandler = Handler(Looper.getMainLooper())
        mainHandler.post {
            fragment.toggleSeekBarUpdate(INITIAL_FLAG)
        }
    }

    companion object {
        const val INITIAL_FLAG = 0
    }
}
