package nl.torravio.wait.ui.sessions.wall

import androidx.lifecycle.ViewModel

class SessionWallDismissViewModel : ViewModel() {

    /**
     * Only dismiss() sets this, and it stays true for the lifetime of this ViewModel.
     */
    var dismissed = false
        private set

    fun dismiss() {
        dismissed = true
    }

}
