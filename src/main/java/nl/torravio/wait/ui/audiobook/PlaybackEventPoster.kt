/*
 * Runnable that posts ShowActionArgs(false) to the default EventBus each time it runs.
 */
package nl.torravio.wait.ui.audiobook

import android.view.View
import org.greenrobot.eventbus.EventBus
import app.state.ShowActionArgs

class PlaybackEventPoster(val view: View?) : Runnable {
    override fun run() {
        EventBus.getDefault().post(ShowActionArgs(false))
    }
}
