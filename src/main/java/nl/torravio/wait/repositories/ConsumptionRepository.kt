/*
 * Wraps each consumption call on api in a result object: it builds a request from the given id (or
 * an empty request), sends it, and returns either the body or an error. The user-time, start, stop
 * and audio-fragment calls return NetResult, with an error mapped from the HTTP status code alone.
 * Ping and turnPage return ModelResult, with an error parsed from the whole response. Callers
 * share one instance from getInstance.
 */
package nl.torravio.wait.repositories

import app.net.results.ModelResult
import app.net.results.NetResult
import nl.torravio.wait.models.WaitTime
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.ChangeBitRequest
import nl.torravio.wait.networking.request.PingRequest
import nl.torravio.wait.networking.request.StartAudioBookConsumptionRequest
import nl.torravio.wait.networking.request.StartConsumptionRequest
import nl.torravio.wait.networking.request.StartEpubConsumptionRequest
import nl.torravio.wait.networking.request.StopConsumptionRequest
import nl.torravio.wait.networking.request.TurnPageRequest
import okhttp3.ResponseBody

class ConsumptionRepository: BaseRepository() {

    suspend fun getUserTime(): NetResult<WaitTime> {
        val response = api.getUserTime()

        // Success here depends on the body being present, not on isSuccessful, so a 2xx reply with
        // no body still becomes an error built from its status code.
        return if (response.body() != null) {
            NetResult(response.body())
        }else {
            // Only the raw status code reaches toNetError, and any error body is ignored.
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun ping(): ModelResult<ResponseBody> {

        val pingRequest = PingRequest()
        val response = api.ping(pingRequest)

        return if (response.isSuccessful) {
            ModelResult(response.body())
        }else {
            // The error comes from parseError, which gets the full response, so it can use more
            // than the status code.
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    suspend fun startAudioBookConsumption(audioBookId: Int): NetResult<ResponseBody> {

        val audioBookRequest = StartAudioBookConsumptionRequest(audioBookId)
        val response = api.startAudioBookConsumption(audioBookRequest)

        return if (response.isSuccessful) {
            NetResult(response.body())
        }else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun startConsumption(iterationId: Int): NetResult<ResponseBody> {

        val startConsumptionRequest = StartConsumptionRequest(iterationId)
        val response = api.startConsumption(startConsumptionRequest)

        return if (response.isSuccessful) {
            NetResult(response.body())
        }else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun startEpubConsumption(epubId: Int): NetResult<ResponseBody> {

        val request = StartEpubConsumptionRequest(epubId)
        val response = api.startEpubConsumption(request)

        return if (response.isSuccessful) {
            NetResult(response.body())
        }else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun stopConsumption(): NetResult<ResponseBody> {

        val stopConsumptionRequest = StopConsumptionRequest()
        val response = api.stopConsumption(stopConsumptionRequest)

        return if (response.isSuccessful) {
            NetResult(response.body())
        }else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun turnAudioFragment(bit: AudioBookBit): NetResult<ResponseBody> {

        // Only the bit's id is sent; no other field of the AudioBookBit goes to the server.
        val turnFragmentRequest = ChangeBitRequest(bit.id)
        val response = api.turnAudioFragment(turnFragmentRequest)

        return if (response.isSuccessful) {
            NetResult(response.body())
        }else {
            NetResult(error = WaitNetworking.toNetError(response.raw().code))
        }
    }

    suspend fun turnPage(pageId: Int): ModelResult<ResponseBody> {

        val turnPageRequest = TurnPageRequest(pageId)
        val response = api.turnPage(turnPageRequest)

        return if (response.isSuccessful) {
            ModelResult(response.body())
        }else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    companion object {
        /**
         * Volatile makes one thread's write of instance visible to threads that read it outside
         * the lock.
         */
        @Volatile
        private var instance: ConsumptionRepository? = null

        /**
         * The unlocked read skips synchronization once the instance is set. The second check
         * inside the lock stops two threads that both saw null from each creating an instance.
         */
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: ConsumptionRepository().also {
                instance = it
            }
        }
    }
}
