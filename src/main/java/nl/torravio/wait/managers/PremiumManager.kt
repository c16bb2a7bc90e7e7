/*
 * Tracks whether the user has a premium subscription. The LiveData is seeded from the Paper cache
 * and refreshed from the consumption repository. updatePremium runs each check on a single-thread
 * dispatcher, and it writes the cache and posts to the LiveData only when the fetched value
 * differs from the cached one.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.paperdb.Paper
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.repositories.ConsumptionRepository

class PremiumManager {
    companion object {
        @Volatile
        private var instance: PremiumManager? = null
        fun getInstance(): PremiumManager =
            instance ?: synchronized(this) {
                instance ?: PremiumManager().also { instance = it }
            }
    }

    private val scope = CoroutineScope(Dispatchers.Main)
    /**
     * The value is read once at construction and defaults to false, so observers get the cached
     * state before any check runs.
     */
    val premium= MutableLiveData(Paper.book().read("has_wait_premium", false)!!)
    /**
     * One thread runs every check in turn, so the read-compare-write against the cache never
     * interleaves.
     */
    // Read by the ad managers (no ads with premium)
    val hasPremium: LiveData<Boolean> get() = premium
    /**
     * This exposes the same LiveData as hasPremium.
     */
    val subscribedLiveData: LiveData<Boolean> get() = premium

    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    fun updatePremium() {
        println("Checking premium...")
        scope.launch {
            withContext(dispatcher) {
                // A null response or a missing subscription counts as false. For example, if the
                // cache holds true and this fetch returns no data, the value becomes false and
                // both the cache and the LiveData flip to false.
                val hasPremium: Boolean = ConsumptionRepository.getInstance().getUserTime().data?.subscription?.hasSubscription ?: false
                if (hasPremium != Paper.book().read("has_wait_premium", false)!!) {
                    println("HasPremium: $hasPremium")
                    Paper.book().write("has_wait_premium", hasPremium)
                    // postValue is used because this runs on the executor thread, not the main
                    // thread.
                    premium.postValue(hasPremium)
                }
            }
        }
    }
}
