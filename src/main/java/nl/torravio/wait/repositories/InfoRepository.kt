/*
 * Loads the FAQ as a MenuItem and wraps it in a NetResult. A missing body becomes an error built
 * only from the HTTP status code.
 */
package nl.torravio.wait.repositories

import app.net.results.NetResult
import nl.torravio.wait.models.items.MenuItem
import nl.torravio.wait.networking.WaitNetworking

class InfoRepository : BaseRepository() {
    suspend fun getFAQ() : NetResult<MenuItem?> {
        val response = api.getFAQ()
        return if (response.body() != null) {
            NetResult(response.body()!!)
        } else {
            // Only response.code() is passed on, so nothing else from the failed response reaches
            // the result.
            NetResult(error = WaitNetworking.toNetError(response.code()))
        }
    }

    companion object {
        @Volatile
        private var sharedInstance: InfoRepository? = null

        fun getInstance(): InfoRepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: InfoRepository().also { sharedInstance = it }
        }

        @get:JvmName("sharedInstance")
        val instance: InfoRepository get() = getInstance()
    }
}
