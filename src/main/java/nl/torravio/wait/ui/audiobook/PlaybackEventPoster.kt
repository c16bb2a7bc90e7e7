package nl.torravio.wait.ui.audiobook

import android.view.View
import eg.c_2
import app.state.ShowActionArgs

/**
 * Each run posts a ShowActionArgs built with false.
 */
class PlaybackEventPoster(val view: View?) : Runnable {
    override fun run() {
        c_2.b().e(ShowActionArgs(false))
    }
}
