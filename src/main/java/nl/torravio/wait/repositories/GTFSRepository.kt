/*
 * Wraps the remote GTFS transit lookups (stops and vehicles near a device location, trip and stop
 * details, and distance to a trip's vehicle) in suspend calls. Each method makes one request
 * through the api inherited from BaseRepository and turns the response into a ModelResult. That
 * result holds the body when one is present, or an error parsed from the response otherwise. One
 * shared instance is created lazily through getInstance.
 */
package nl.torravio.wait.repositories

import android.location.Location
import nl.torravio.wait.models.gtfs.GTFSNearbyDistance
import nl.torravio.wait.models.gtfs.GTFSNearbyStops
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicles
import nl.torravio.wait.models.gtfs.GTFSStopDetails
import nl.torravio.wait.models.gtfs.GTFSTripDetails
import nl.torravio.wait.networking.WaitNetworking
import app.net.results.ModelResult

class GTFSRepository : BaseRepository() {
    /**
     * Latitude and longitude are narrowed from Double to Float before sending, and the fix's
     * accuracy is passed unchanged, so the server can size its search around the device.
     */
    suspend fun getInRangeStops(location: Location): ModelResult<GTFSNearbyStops> {
        val response = api.getGTFSStopsInRange(
            location.latitude.toFloat(),
            location.longitude.toFloat(),
            location.accuracy
        )
        // Only the presence of a body decides success, whatever the status code. A response
        // without one is handed to parseError.
        return if (response.body() != null) {
            ModelResult(response.body())
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun getInRangeVehicles(location: Location): ModelResult<GTFSNearbyVehicles> {
        val response = api.getGTFSVehiclesInRange(
            location.latitude.toFloat(),
            location.longitude.toFloat(),
            location.accuracy
        )
        return if (response.body() != null) {
            ModelResult(response.body())
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun getTripDetails(trip: String): ModelResult<GTFSTripDetails> {
        val response = api.getGTFSTrip(trip)
        return if (response.body() != null) {
            ModelResult(response.body())
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    /**
     * The same narrowed coordinates and accuracy are sent here, alongside the trip id, so the
     * distance is measured from the device's current fix.
     */
    suspend fun getDistanceToVehicle(tripId: String, location: Location): ModelResult<GTFSNearbyDistance> {
        val response = api.getDistanceToGTFSVehicle(
            tripId,
            location.latitude.toFloat(),
            location.longitude.toFloat(),
            location.accuracy,
        )
        return if (response.body() != null) {
            ModelResult(response.body())
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun getStopDetails(stop: String): ModelResult<GTFSStopDetails> {
        val response = api.getGTFSStop(stop)
        return if (response.body() != null) {
            ModelResult(response.body())
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    companion object {
        @Volatile
        private var instance: GTFSRepository? = null

        /**
         * The volatile field is read first so calls after the first creation skip the lock. The
         * second check inside synchronized stops two threads racing on the first call from each
         * building an instance.
         */
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: GTFSRepository().also { instance = it }
            }
    }
}
