/*
 * Fetches IHA items of a given type and category for the device location, and holds the code that
 * reports impression stats in the background. getIHA wraps the type, category and full-precision
 * coordinates in one request object. It then returns the items with the requested type stamped on
 * each, or a parsed error. A lazily created shared instance is reachable through getInstance and
 * through the instance property.
 */
package nl.torravio.wait.repositories

import android.location.Location
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import nl.torravio.wait.models.iha.IHA
import nl.torravio.wait.models.iha.IHACategory
import nl.torravio.wait.models.iha.IHAType
import nl.torravio.wait.networking.WaitNetworking
import nl.torravio.wait.networking.request.GetIHARequest
import nl.torravio.wait.networking.request.ReportIHAStatsRequest
import nl.torravio.wait.networking.request.UserLocationRequest
import app.net.results.ModelResult

class IHARepository : BaseRepository() {
    private val impressumCache = arrayListOf<Int>()

    // Coroutine scope used for reporting IHA impressions in the background
    private val scope = CoroutineScope(Dispatchers.IO)

    suspend fun getIHA(
        ihaType: IHAType,
        ihaCategory: IHACategory,
        location: Location
    ): ModelResult<List<IHA>> {
        val response = api.getIHA(
            GetIHARequest(
                ihaType.value,
                ihaCategory.value,
                UserLocationRequest(
                    location.latitude,
                    location.longitude,
                    location.accuracy
                )
            )
        )
        return if (response.body() != null) {
            // The body was checked just above. Map writes the requested type onto each item in
            // place and returns that same object, so the list holds the server's items with
            // ihaType overwritten.
            ModelResult(response.body()!!.map {
                it.ihaType = ihaType
                it
            })
        } else {
            ModelResult(error = WaitNetworking.parseError(response))
        }
    }

    // Reports the cached impressions; failures are only printed
    private fun impressumFlush(cache: ArrayList<Int>) {
        // launch returns at once, so the caller neither waits for the report nor learns its
        // outcome.
        scope.launch {
            try {
                api.reportIHAStats(
                    ReportIHAStatsRequest(
                        cache
                    )
                )
            } catch (e: Exception) {
                println(e)
            }
        }
    }

    companion object {
        @Volatile
        private var sharedInstance: IHARepository? = null

        /**
         * Double-checked creation, as in the GTFS repository: a volatile read first, then a second
         * check under the lock.
         */
        fun getInstance(): IHARepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: IHARepository().also { sharedInstance = it }
        }

        /**
         * Without this name, the property's getter would compile to getInstance() and clash with
         * the method above. Java callers see it as sharedInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: IHARepository get() = getInstance()
    }
}
