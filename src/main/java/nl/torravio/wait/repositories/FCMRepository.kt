/*
 * Reports an FCM token through the shared `api` and returns a NetResult holding either the
 * response body or an error, using a lazily created single instance like ContentCreditsRepository.
 */
package nl.torravio.wait.repositories

import app.net.results.NetResult
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.ReportFCMRequest
import okhttp3.ResponseBody

class FCMRepository : BaseRepository() {

    companion object {
        @Volatile private var instance: FCMRepository? = null

        fun getInstance(): FCMRepository {
            return instance ?: synchronized(this) {
                instance ?: FCMRepository().also { instance = it }
            }
        }
    }

    suspend fun reportFCM(request: ReportFCMRequest): NetResult<ResponseBody> {
        // The request is forwarded unchanged; here too, a null body selects the error branch.
        val response = api.reportFCMToken(request)
        // Errors are mapped from the HTTP status code only
        return response.body()?.let { NetResult(data = it) }
            ?: NetResult(error = WaitNetworking.toNetError(response.raw().code))
    }
}
