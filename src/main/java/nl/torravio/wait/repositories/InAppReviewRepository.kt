/*
 * Sends review calls to the server and reports each outcome as a LiveData that emits true, or
 * false after the exception is printed and sent to Bugsnag. Only review moves its work to
 * Dispatchers.IO. A happy flag becomes "HAPPY" or "SAD". One shared instance is made lazily in the
 * companion object.
 */
package nl.torravio.wait.repositories

import androidx.lifecycle.liveData
import com.bugsnag.android.Bugsnag
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.networking.request.InAppReviewRequest

class InAppReviewRepository : BaseRepository() {

    fun claimReward(retry: Boolean) = liveData {
        try {
            // Success means only that the call returned without throwing; its return value is
            // ignored.
            api.claimReviewReward(retry = retry)
            emit(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Bugsnag.notify(e)
            emit(false)
        }
    }

    fun review( comment: String, happy: Boolean) = liveData(Dispatchers.IO) {
        try {
            val review = if (happy) "HAPPY" else "SAD"
            api.review( InAppReviewRequest(review, comment))
            emit(true)
        } catch (e: Exception) {
            e.printStackTrace()
            Bugsnag.notify(e)
            emit(false)
        }
    }

    /** A review of the given category, sent as its comment. */
    fun submitReview(category: String, happy: Boolean) = review(category, happy)

    companion object {
        @Volatile private var sharedInstance: InAppReviewRepository? = null

        fun getInstance() =
                sharedInstance ?: synchronized(this) {
                    // The second null check inside the lock keeps two racing threads from each
                    // creating an instance.
                    sharedInstance ?: InAppReviewRepository().also { sharedInstance = it }
                }

        @get:JvmName("sharedInstance")
        val instance get() = getInstance()
    }
}
