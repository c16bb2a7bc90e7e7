/*
 * Keeps a growing list of nearby surroundings that is sorted by distance and loaded page by page
 * from LocationRepository for the device's location. getMoreSurroundings loads the next page when
 * a location is stored. Without a stored location, it registers an observer on the tracker's
 * location updates. That observer stores the first non-null location, starts loading and then
 * unregisters itself. clear resets the list, page and location, so the next load waits for a new
 * location.
 */
package nl.torravio.wait.ui.locations_old

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.listeners.OnLocationUpdatedListener
import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.WaitHeaderModel
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LocationRepository

class LocationsViewModel : ViewModel() {
    private val repository = LocationRepository.getInstance()
    private val _surroundings = MutableLiveData(arrayListOf<Surrounding>())
    /**
     * Exposes the list as an array, re-mapped whenever _surroundings is assigned rather than
     * mutated in place.
     */
    val surroundings = _surroundings.map { it.toTypedArray() }

    val headerModel = WaitHeaderModel(
        title = R.string.title_locations,
        icon = R.drawable.ic_location
    )

    private var location: Location? = null
    /**
     * Counter of pages already requested; it is incremented before each request, so the first
     * request asks for page 1.
     */
    private var page = 0

    fun clear() {
        _surroundings.value?.clear()
        // Clearing in place does not notify observers, so the same list is reassigned to emit the
        // now-empty value.
        _surroundings.value = _surroundings.value
        page = 0
        location = null
        GpsLocationTracker
            .getInstance()
            .requestLocationUpdate(LocationLogger())
    }

    /**
     * One-shot: null emissions are ignored and keep it registered, while the first real location
     * removes it.
     */
    private val observer: Observer<Location?> = object : Observer<Location?> {
        override fun onChanged(location: Location?) {
            if(location != null) {
                this@LocationsViewModel.location = location
                getMoreSurroundings()
                GpsLocationTracker
                    .getInstance()
                    .locationUpdatesView
                    .removeObserver(observer)
            }
        }

    }

    fun getMoreSurroundings() {
        val location = this.location
        if (location != null) {
            page++
            viewModelScope.launch {
                // retrieve the surrounding locations on the current page
                val result = repository.getSurroundings(page, location)

                // on the first page, also look up the closest public transport station
                var atStation: PublicTransportStation? = null
                if (page == 1) {
                    val atStationModel = repository.getClosestOVStation(
                        location
                    ).data
                    atStation = atStationModel?.data?.firstOrNull()
                }

                withContext(Dispatchers.Main) {
                    // If the result has no data, the list stays unchanged even though page was
                    // already advanced.
                    result.data?.let {
                        // add to list
                        _surroundings.value?.addAll(it.data)
                        // sort on distance
                        if ((_surroundings.value?.size ?: 0) > 1) {
                            // The whole combined list is re-sorted, so page distances 5, 2
                            // followed by 3 become 2, 3, 5; the following distinctBy then keeps
                            // the closest entry for each id.
                            _surroundings.value?.sortBy { surrounding ->
                                surrounding.distanceToUser
                            }
                        }
                        // remove duplicates
                        _surroundings.value = _surroundings.value?.distinctBy { surrounding -> surrounding.id }?.let{ it -> ArrayList(it) }
                    }
                }
            }

        } else {
            // wait for a location before loading surroundings
            GpsLocationTracker.getInstance().locationUpdatesView.observeForever(observer)
        }
    }

    override fun onCleared() {
        // observeForever is not tied to a lifecycle, so a still-pending observer must be removed
        // here.
        GpsLocationTracker.getInstance().locationUpdatesView.removeObserver(observer)
        super.onCleared()
    }

    /**
     * Listener handed to the tracker by clear; it only prints a message on each update.
     */
    private class LocationLogger : OnLocationUpdatedListener {
        override fun onLocationUpdated(location: Location) {
            println("new location")
        }
    }
}
