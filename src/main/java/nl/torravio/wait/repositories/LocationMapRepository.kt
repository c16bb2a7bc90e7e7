/*
 * Loads map stops, surroundings and vehicles through api calls. Each method returns a ModelResult
 * that holds the body list when one is present, and otherwise an error that
 * WaitNetworking.parseError builds from the whole response. getMapVehicles forwards its timestamp
 * along with a fixed "gzip" argument. A single shared instance is created lazily in the companion
 * object.
 */
package nl.torravio.wait.repositories

import app.net.results.ModelResult
import nl.torravio.wait.models.map.MapStop
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.models.map.MapVehicle
import nl.torravio.wait.networking.WaitNetworking

class LocationMapRepository : BaseRepository() {
    /**
     * Get all stops on the map
     */
    suspend fun getMapStops(): ModelResult<List<MapStop>> {
        val request = api.getMapStops()
        return if (request.body() != null) {
            ModelResult(request.body()!!)
        } else {
            val error = WaitNetworking.parseError(request)
            ModelResult(error = error)
        }
    }

    suspend fun getMapSurroundings(): ModelResult<List<MapSurrounding>> {
        val request = api.getMapSurroundings()
        return if (request.body() != null) {
            ModelResult(request.body()!!)
        } else {
            val error = WaitNetworking.parseError(request)
            ModelResult(error = error)
        }
    }

    /**
     * Get all vehicles on the map
     */
    suspend fun getMapVehicles(timestamp: Long): ModelResult<List<MapVehicle>> {
        // The literal "gzip" goes with every call, so callers cannot choose another value.
        val request = api.getMapVehicles( timestamp, "gzip")
        return if (request.body() != null) {
            ModelResult(request.body()!!)
        } else {
            val error = WaitNetworking.parseError(request)
            ModelResult(error = error)
        }
    }

    companion object {
        @Volatile
        private var sharedInstance: LocationMapRepository? = null

        fun getInstance(): LocationMapRepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: LocationMapRepository().also { sharedInstance = it }
        }

        /**
         * Java callers reach this property as a sharedInstance() getter instead of getInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: LocationMapRepository get() = getInstance()
    }
}
