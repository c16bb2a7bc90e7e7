/*
 * Loads surroundings for a GPS fix and republishes everything held as one GeoJSON
 * FeatureCollection string. locationObserver bumps the page, launches a fetch in viewModelScope
 * and then detaches itself from the tracker, so a single fix triggers the load. Results are
 * appended on the main dispatcher, and publishGeoJson then rebuilds the whole string from both
 * lists.
 */
package nl.torravio.wait.ui.locations_old.map

import android.location.Location
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.repositories.LocationRepository
import org.json.JSONArray
import org.json.JSONObject

class SurroundingMapViewModel : ViewModel() {
    private val locationRepository = LocationRepository.getInstance()
    /**
     * Grows with each fetched result and is never cleared here.
     */
    val surroundings = ArrayList<Surrounding>()
    val stations = ArrayList<PublicTransportStation>()
    val geoJson = MutableLiveData("")

    /**
     * Page counter sent to getSurroundings.
     */
    var page = 0
    /**
     * Listens for gps coordinates, and calls a rest api call and updates the livedata once those coordinates are received
     */
    val locationObserver: Observer<Location?> = Observer { location ->
        if (location != null) {
            // The counter is incremented before fetching, so the first request asks for page 1.
            page++
            viewModelScope.launch {
                getMoreSurroundings(location)
            }
            // After removing itself, later location updates are ignored until the observer is
            // registered again.
            GpsLocationTracker.instance.locationUpdatesView.removeObserver(locationObserver)
        }

    }

    private suspend fun getMoreSurroundings(location: Location) {
        val more = locationRepository.getSurroundings(page, location)
        // Switching to Main keeps list changes on one thread, and LiveData.value may only be set
        // on the main thread.
        withContext(Dispatchers.Main) {
            // A null data result adds nothing and leaves geoJson unchanged.
            more.data?.let {
                surroundings.addAll(it.data)
                it.meta.pagination

                publishGeoJson()
            }
        }
    }

    private suspend fun getMoreOVStations(location: Location) {
        val more = locationRepository.getOVStations(location)
        withContext(Dispatchers.Main) {
            more.data?.let {
                stations.addAll(it.data)
                it.meta.pagination

                publishGeoJson()
            }
        }
    }

    private fun publishGeoJson() {
        val json = JSONObject()
        val fc = JSONArray()

        // Stations are placed before surroundings. The array is rebuilt in full on every call, so
        // each publish re-emits all earlier features too.
        for (station in stations) {
            fc.put(station.toGeoJson())
        }
        for (surrounding in surroundings) {
            fc.put(surrounding.toGeoJson())
        }

        json.put("features", fc)
        json.put("type", "FeatureCollection")

        this.geoJson.value = json.toString()
    }
}
