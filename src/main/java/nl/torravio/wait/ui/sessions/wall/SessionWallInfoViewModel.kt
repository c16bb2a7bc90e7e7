/*
 * Keeps a growing list of nearby surroundings for the session wall, fetched page by page from the
 * location repository. On creation it watches the GPS tracker's location updates. The first
 * non-null location starts a fetch, and the observer then unregisters itself. Fetched items are
 * appended on the main thread.
 */
package nl.torravio.wait.ui.sessions.wall

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LocationRepository

class SessionWallInfoViewModel : ViewModel() {

    private val locationRepository = LocationRepository.getInstance()

    /**
     * Incremented before each request, so the first fetch asks for page 1.
     */
    var page = 0
    val surroundings = MutableLiveData<ArrayList<Surrounding>>(arrayListOf())
    private val surroundingItems = surroundings.map { it.toTypedArray() }

    // Loads the next page of surroundings for the first known location, then stops listening
    private val observer = object : Observer<Location?> {
        override fun onChanged(location: Location?) {
            // A null location leaves the observer registered, so it keeps waiting for a real fix.
            location ?: return
            page++

            viewModelScope.launch {
                val response = locationRepository.getSurroundings(page, location)

                withContext(Dispatchers.Main) {
                    response.data?.let {
                        surroundings.value?.addAll(it.data)
                        // Reassigning the same list triggers LiveData to notify observers, since
                        // addAll only changes the list in place.
                        surroundings.value = surroundings.value
                    }
                }
            }

            // Runs right after launching the request, not after it returns, so each instance loads
            // just one page.
            GpsLocationTracker.instance.locationUpdatesView.removeObserver(this)
        }

    }

    init {
        GpsLocationTracker.instance.locationUpdatesView.observeForever(observer)
    }

    override fun onCleared() {
        // Needed in case no location ever arrived and the observer never removed itself.
        GpsLocationTracker.instance.locationUpdatesView.removeObserver(observer)
        super.onCleared()
    }


}
