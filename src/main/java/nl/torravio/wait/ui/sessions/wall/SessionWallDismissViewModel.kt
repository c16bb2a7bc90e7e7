package nl.torravio.wait.ui.sessions.wall

import androidx.lifecycle.ViewModel

class SessionWallDismissViewModel : ViewModel() {

    /**
     * Set while a dialog opened from the wall is showing, and cleared when that dialog closes.
     */
    var dismissed = false

    fun dismiss() {
        dismissed = true
    }

}
