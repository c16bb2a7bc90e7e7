/*
 * Reads a user ID from the default shared preferences at most once, using a volatile flag checked
 * before and after taking the write lock. Calls after the first load return without locking.
 */
package app.analytics

import android.preference.PreferenceManager
import com.facebook.FacebookSdk
import java.util.concurrent.locks.ReentrantReadWriteLock

internal object UserIdStore {

    private val TAG: String

    /**
     * Volatile so the unlocked check sees a true written by another thread.
     */
    @Volatile private var loaded: Boolean = false

    private val lock: ReentrantReadWriteLock

    private var userID: String? = null

    init {
        val simpleName = UserIdStore::class.java.simpleName
        this.TAG = simpleName
        this.lock = ReentrantReadWriteLock()
    }

    fun loadUserId() {
        if (this.loaded) {
            return
        }
        lock.writeLock().lock()
        try {
            // Checked again under the lock in case another thread loaded it first.
            if (this.loaded) {
                return
            }
            // A missing key leaves userID null but still marks the store loaded, so it is not read
            // again.
            this.userID = PreferenceManager.getDefaultSharedPreferences(FacebookSdk.getApplicationContext()).getString("com.facebook.appevents.AnalyticsUserIDStore.userID", null)
            this.loaded = true
        } finally {
            lock.writeLock().unlock()
        }
    }
}
