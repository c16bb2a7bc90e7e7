/*
 * Starts and stops server-side sessions of several kinds and wraps each Retrofit response in a
 * result type. Most start methods build a one-field request from their argument and share parse,
 * which yields a ModelResult holding either the body or a parsed error. Ping, surrounding and stop
 * return a NetResult instead, whose error is built from the HTTP status code alone. One instance
 * is shared through the companion and created on first access.
 */
package nl.torravio.wait.repositories

import app.net.results.ModelResult
import app.net.results.NetResult
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitKV6TrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.WaitSession
import nl.torravio.wait.models.gtfs.GTFSNearbyStop
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicle
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.ov.InfoPlusTrain
import nl.torravio.wait.models.ov.KV6Train
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.ContentCreditsSessionRequest
import nl.torravio.wait.networking.request.GTFSStopSessionRequest
import nl.torravio.wait.networking.request.GTFSVehicleSessionRequest
import nl.torravio.wait.networking.request.InfoPlusTrainSessionRequest
import nl.torravio.wait.networking.request.KV6TrainSessionRequest
import nl.torravio.wait.networking.request.OVSessionRequest
import nl.torravio.wait.networking.request.OVStationSessionRequest
import nl.torravio.wait.networking.request.PaidSurroundingSessionRequest
import nl.torravio.wait.networking.request.QRSessionRequest
import nl.torravio.wait.networking.request.SurroundingSessionRequest
import nl.torravio.wait.util.WaitUtil
import okhttp3.ResponseBody

class SessionRepository : BaseRepository() {

    /** The body as data, or the error the response carries. */
    private fun <T> parse(response: retrofit2.Response<T>): ModelResult<T> =
        response.body()?.let { ModelResult(it) } ?: ModelResult(error = WaitNetworking.parseError(response))

    /**
     * A successful response passes its body through, even when that body is null. On failure only
     * the raw status code reaches toNetError, and unlike parse the error body is not read.
     */
    suspend fun pingSession(): NetResult<ResponseBody> {
        val response = api.pingSession()
        return if (response.isSuccessful) {
            NetResult(response.body())
        } else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun startContentCreditsSession(type: LiteratureType, iterationId: Int): ModelResult<WaitContentCreditsSession> {
        // The server gets the literature type's consumptionType() value rather than the type
        // itself, paired with iterationId.
        val request = ContentCreditsSessionRequest(
            type.consumptionType(),
            iterationId
        )

        return parse(response = api.startContentCreditsSession(request))
    }

    suspend fun startGTFSStopSession(stop: GTFSNearbyStop): ModelResult<WaitGTFSStopSession> {
        // stop.stop must be non-null, or the !! throws NullPointerException before any request is
        // sent.
        val request = GTFSStopSessionRequest(
            stop.stop!!.id
        )

        return parse(response = api.startGTFSStopSession(request))
    }

    suspend fun startGTFSVehicleSession(vehicle: GTFSNearbyVehicle): ModelResult<WaitGTFSVehicleSession> {
        // vehicle.trip must be non-null, or the !! throws before the call is made.
        val request = GTFSVehicleSessionRequest(
            vehicle.trip!!.id
        )

        return parse(response = api.startGTFSVehicleSession(request))
    }

    suspend fun startInfoPlusTrainSession(train: InfoPlusTrain): ModelResult<WaitInfoPlusTrainSession> {
        val request = InfoPlusTrainSessionRequest(
            train.journeyNumber
        )

        return parse(response = api.startInfoplusTrainSession(request))
    }

    suspend fun startKV6TrainSession(train: KV6Train): ModelResult<WaitKV6TrainSession> {
        val request = KV6TrainSessionRequest(
            train.id
        )

        return parse(response = api.startKV6TrainSession(request))
    }

    suspend fun startOVSession(vehicle: OVVehicle): ModelResult<WaitOVSession> {
        val request = OVSessionRequest(
            vehicle.id
        )

        return parse(response = api.startOVSession(request))
    }

    suspend fun startPublicTransportStationSession(station: PublicTransportStation): ModelResult<WaitOVStationSession> {
        val request = OVStationSessionRequest(
            station.id
        )

        return parse(response = api.startOVStationSession(request))
    }

    suspend fun startQRSession(qrCode: String): ModelResult<WaitQRSession> {
        val request = QRSessionRequest(
            qrCode
        )

        return parse(response = api.startQRSession(request))
    }

    suspend fun startSurroundingSession(surroundingId: Int): NetResult<WaitSession> {
        // If WaitUtil.isTabletSurroundingSet() is true, the paid endpoint is used, otherwise the
        // plain one. Both requests carry only surroundingId, and both calls return a response
        // handled the same way below.
        val response = if (!WaitUtil.isTabletSurroundingSet()) {
            val request = SurroundingSessionRequest(
                surroundingId
            )

            api.startSurroundingSession(request)
        } else {
            val request = PaidSurroundingSessionRequest(
                surroundingId
            )

            api.startPaidSurroundingSession(request)
        }

        // Failures map to a status-code error exactly as in pingSession, whichever endpoint was
        // called.
        return if (response.isSuccessful) {
            NetResult(response.body())
        } else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    /**
     * The request carries no session id, so the call names no particular session to stop.
     */
    suspend fun stopSession(): NetResult<ResponseBody> {
        val response = api.stopSession()

        return if (response.isSuccessful) {
            NetResult(response.body())
        } else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    companion object {
        /**
         * Volatile makes a write from one thread visible to the unlocked first read in getInstance
         * on other threads.
         */
        @Volatile
        private var sharedInstance: SessionRepository? = null

        /**
         * Double-checked locking: the fast path returns an existing instance without locking.
         * Inside the lock the field is checked again, so two threads that both saw null still
         * create only one SessionRepository.
         */
        fun getInstance(): SessionRepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: SessionRepository().also { sharedInstance = it }
        }

        /**
         * Without the JvmName, this getter would compile to getInstance() and clash on the JVM
         * with the function above. Java callers reach it as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: SessionRepository get() = getInstance()
    }
}
