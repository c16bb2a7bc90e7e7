/*
 * Wraps the Wait API's public-transport calls for the user's current location and turns each HTTP
 * response into a ModelResult. Every suspend method packs the Location's latitude, longitude and
 * accuracy into a UserLocationRequest and calls the inherited api. It returns the body as data,
 * or, when the body is null, the error that WaitNetworking.parseError builds from the response.
 * One shared instance is handed out through getInstance.
 */
package nl.torravio.wait.repositories

import android.location.Location
import app.net.results.ModelResult
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.InfoPlusTrainDistance
import nl.torravio.wait.models.ov.KV6Train
import nl.torravio.wait.models.ov.KV6TrainDistance
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.OVVehiclesRequest
import nl.torravio.wait.networking.request.UserLocationRequest

class OVRepository : BaseRepository() {
    /**
     * InfoPlus trains are looked up by journeyNumber, whereas getDistanceToKV6Train sends the
     * train's id.
     */
    suspend fun getDistanceToInfoPlusTrain(train: InfoPlusTrain, location: Location): ModelResult<InfoPlusTrainDistance> {
        val response = api.getDistanceToInfoPlusTrain(
            train.journeyNumber,
            UserLocationRequest(location.latitude, location.longitude, location.accuracy)
        )

        // A body that is present but empty, such as an empty list, still counts as data; only a
        // null body leads to parseError.
        return response.body()?.let {
            ModelResult(data = it)
        } ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun getDistanceToKV6Train(train: KV6Train, location: Location): ModelResult<KV6TrainDistance> {
        val response = api.getDistanceToKV6Train(
            train.id,
            UserLocationRequest(location.latitude, location.longitude, location.accuracy)
        )

        return response.body()?.let {
            ModelResult(data = it)
        } ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun getInfoPlusTrains(location: Location): ModelResult<List<InfoPlusTrain>> {
        val response = api.getInfoplusTrains(
            UserLocationRequest(location.latitude, location.longitude, location.accuracy)
        )

        return response.body()?.let {
            ModelResult(data = it)
        } ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    /**
     * The vehicleId and the location travel together in one OVVehiclesRequest rather than as
     * separate call arguments.
     */
    suspend fun getVehicles(vehicleId: Int, location: Location): ModelResult<List<OVVehicle>> {
        val response = api.getOvVehicles(
            OVVehiclesRequest(
                vehicleId,
                UserLocationRequest(location.latitude, location.longitude, location.accuracy)
            )
        )

        return response.body()?.let {
            ModelResult(data = it)
        } ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    suspend fun getKV6Trains(location: Location): ModelResult<List<KV6Train>> {
        val response = api.getKV6Trains(
            UserLocationRequest(location.latitude, location.longitude, location.accuracy)
        )

        return response.body()?.let {
            ModelResult(data = it)
        } ?: ModelResult(error = WaitNetworking.parseError(response))
    }

    companion object {
        /**
         * Volatile lets a thread that skips the lock still see an instance fully written by
         * another thread.
         */
        @Volatile
        private var instance: OVRepository? = null

        fun getInstance(): OVRepository {
            // The unlocked read serves the common case, and the second check inside synchronized
            // stops two threads that both saw null from creating two repositories.
            return instance ?: synchronized(this) {
                instance ?: OVRepository().also { instance = it }
            }
        }
    }
}
