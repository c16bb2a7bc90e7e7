/*
 * Tracks which surrounding to show for the active session and publishes that choice through
 * surroundingLiveData. When a session is active, onInSession loads the session's surrounding from
 * the repository in a coroutine and caches it as currentSurrounding. updateSelected then chooses
 * between that cached value and the externally set selectedSurrounding by matching ids against the
 * current session id. The constructor runs onInSession once with the session manager's active
 * flag, treating null as false.
 */
package nl.torravio.wait.ui.locations_old

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LocationRepository

class CurrentSurroundingViewModel : ViewModel() {
    /**
     * Set from outside before calling updateSelected; it is also the fallback when neither
     * candidate matches the session.
     */
    var selectedSurrounding: Surrounding? = null
    private var currentSurrounding: Surrounding? = null

    val surroundingLiveData = MutableLiveData<Surrounding?>(null)

    private val locationRepository = LocationRepository.getInstance()

    init {
        onInSession(SessionManager.getInstance().sessionActive.value ?: false)
    }

    fun updateSelected() {
        val currentSessionId = SessionManager.getInstance().currentSessionId
        val selected = surroundingLiveData.value
        if (selected != null && currentSessionId == selected.id) {
            // If there's already something selected, and that's the current session,
            // then there is no work to do
            return
        }

        // Example: with session id 5, selected id 3 and current id 5, the current surrounding is
        // published; if neither id matches, selectedSurrounding is published, even when it is
        // null.
        surroundingLiveData.value = when {
            selectedSurrounding != null && currentSessionId == selectedSurrounding!!.id ->
                selectedSurrounding
            currentSurrounding != null && currentSessionId == currentSurrounding!!.id ->
                currentSurrounding
            else -> selectedSurrounding
        }
    }

    fun onInSession(inSession: Boolean) {
        val currentSessionId = SessionManager.getInstance().currentSessionId
        // Fetches only when in session, the cached surrounding is missing or belongs to another
        // session, and the session id is not -1.
        if (inSession && (currentSurrounding == null || currentSessionId != currentSurrounding!!.id)
            && currentSessionId != -1
        ) {
            viewModelScope.launch {
                val resource = locationRepository.getSurrounding(currentSessionId)
                if (resource.data != null) {
                    // A result with null data keeps the previously cached surrounding.
                    currentSurrounding = resource.data
                }
                // LiveData.value may only be set on the main thread, so the selection is done
                // there after the fetch.
                withContext(Dispatchers.Main) {
                    updateSelected()
                }
            }
        } else {
            updateSelected()
        }
    }
}
