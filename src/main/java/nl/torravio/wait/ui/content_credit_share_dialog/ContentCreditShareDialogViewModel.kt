/*
 * Looks up the surrounding of the session's current location for the share dialog, using the
 * session and location singletons held as fields. Each call to getCurrentSurrounding builds a new
 * LiveData, which emits a single value once observed.
 */
package nl.torravio.wait.ui.content_credit_share_dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LocationRepository

class ContentCreditShareDialogViewModel : ViewModel() {
    val sessionManager = SessionManager.getInstance()
    val locationRepository = LocationRepository.getInstance()

    // Emits null when there is no current location, otherwise the surrounding of that location
    fun getCurrentSurrounding() = liveData<Surrounding?> {
        val locationId = sessionManager.currentSessionId
        if (locationId == -1) {
            emit(null)
        } else {
            emit(locationRepository.getSurrounding(locationId).data)
        }
    }
}
