/*
 * Sends two kinds of surrounding requests, ambassador and package upgrade, through the api
 * inherited from BaseRepository. One instance is created lazily and shared per process.
 */
package nl.torravio.wait.repositories

import nl.torravio.wait.networking.request.SurroundingAmbassadorRequest
import okhttp3.ResponseBody
import nl.torravio.wait.networking.request.SurroundingPackageUpgradeRequest

class SurroundingPackageUpgradeRepository : BaseRepository() {

    companion object {
        @Volatile private var instance: SurroundingPackageUpgradeRepository? = null
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: SurroundingPackageUpgradeRepository().also { instance = it }
        }
    }

    /**
     * Packs the arguments into a request and returns only the body of the response, so the caller
     * never sees the status code.
     */
    suspend fun requestAmbassador(name: String, surroundingId: Int, email: String, comment: String): ResponseBody? {
        val request = SurroundingAmbassadorRequest(name = name, email = email, surroundingId = surroundingId, comment = comment)
        return api.doAmbassadorRequest(request).body()
    }

    /**
     * Same flow as requestAmbassador, but with the upgrade request type and its own endpoint.
     */
    suspend fun requestUpgrade(name: String, surroundingId: Int, email: String, comment: String): ResponseBody? {
        val request = SurroundingPackageUpgradeRequest(name = name, email = email, surroundingId = surroundingId, comment = comment)
        return api.doUpgradeRequest(request).body()
    }

}
