/*
 * Wraps the backend calls for location-based data behind one lazily created shared instance. Each
 * suspend method turns an Android Location into a GPS request plus its accuracy and calls the api
 * object. It wraps the response in a NetResult: the parsed body as data, or else an error mapped
 * from the raw HTTP status code. surroundingsLiveData is shared state that callers set and
 * observe; no method here writes to it.
 */
package nl.torravio.wait.repositories

import android.location.Location
import androidx.lifecycle.MutableLiveData
import app.net.results.NetResult
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.surrounding.NearbySurroundings
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.GPSRequest
import nl.torravio.wait.networking.request.SurroundingsRequest

class LocationRepository private constructor() : BaseRepository() {
    companion object {
        @Volatile
        private var instance: LocationRepository? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance.
                instance ?: LocationRepository().also { instance = it }
            }
    }

    /** The nearby surroundings last fetched for a user without an account. */
    val surroundingsLiveData = MutableLiveData<NearbySurroundings>()

    suspend fun getSurroundings(range: Int, location: Location): NetResult<PaginatedModel<Surrounding>> {
        val gpsRequest = GPSRequest(location.latitude, location.longitude)

        val result = api.getSurroundings(
            SurroundingsRequest(gpsRequest, location.accuracy),
            range
        )

        // A null body falls through to the error branch, so data and error are never both set by
        // this method.
        return result.body()?.let { bodyJson ->
            NetResult(data = bodyJson)
        } ?: kotlin.run {
            NetResult(error = WaitNetworking.toNetError(result.raw().code))
        }
    }

    suspend fun getOVStations(location: Location): NetResult<PaginatedModel<PublicTransportStation>> {
        val gpsRequest = GPSRequest(location.latitude, location.longitude)

        // Page 0 with 250 per page asks for a broad list in one call, not a paged walk.
        val result = api.getOVStations(
            SurroundingsRequest(gpsRequest, location.accuracy),
            page = 0,
            perPage = 250
        )

        return result.body()?.let { bodyJson ->
            NetResult(data = bodyJson)
        } ?: kotlin.run {
            NetResult(error = WaitNetworking.toNetError(result.raw().code))
        }
    }

    suspend fun getClosestOVStation(location: Location): NetResult<PaginatedModel<PublicTransportStation>> {
        val gpsRequest = GPSRequest(location.latitude, location.longitude)

        // One item per page keeps the response to a single station.
        val result = api.getOVStations(
            SurroundingsRequest(gpsRequest, location.accuracy),
            page = 1,
            perPage = 1
        )

        return result.body()?.let { bodyJson ->
            NetResult(data = bodyJson)
        } ?: kotlin.run {
            NetResult(error = WaitNetworking.toNetError(result.raw().code))
        }
    }

    /**
     * This method looks up by id, so no GPS position or accuracy is sent.
     */
    suspend fun getSurrounding(surroundingId: Int): NetResult<Surrounding> {
        val result = api.getSurrounding(surroundingId)


        return result.body()?.let { bodyJson ->
            NetResult(data = bodyJson)
        } ?: kotlin.run {
            NetResult(error = WaitNetworking.toNetError(result.raw().code))
        }
    }


    suspend fun getNearbySurroundings(location: Location): NetResult<NearbySurroundings> {
        val gpsRequest = GPSRequest(location.latitude, location.longitude)

        // Unlike getSurroundings, no range is passed here.
        val result = api.getSurroundingsInRange(
            SurroundingsRequest(gpsRequest, location.accuracy)
        )

        return result.body()?.let { bodyJson ->
            NetResult(data = bodyJson)
        } ?: kotlin.run {
            NetResult(error = WaitNetworking.toNetError(result.raw().code))
        }
    }
}
