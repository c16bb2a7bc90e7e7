/*
 * Fetches, marks as read and deletes push-notification inbox items through api calls. getInbox
 * wraps a non-null body in a ModelResult, and otherwise passes the whole response to
 * WaitNetworking.parseError for an error result. The mark and delete methods return the raw body
 * or null, so their callers get no error details. A single shared instance is created lazily in
 * the companion object.
 */
package nl.torravio.wait.repositories

import app.net.results.ModelResult
import nl.torravio.wait.models.PaginatedModel
import nl.torravio.wait.models.PushNotificationInbox
import nl.torravio.wait.networking.WaitNetworking
import okhttp3.ResponseBody

class InboxRepository: BaseRepository() {

    suspend fun getInbox(page: Int): ModelResult<PaginatedModel<PushNotificationInbox>> {
        val request = api.getPushInbox(page = page)
        return if (request.body() != null) {
            // body() is read a second time here, and the !! relies on it still matching the
            // earlier non-null check.
            ModelResult(request.body()!!)
        } else {
            val error = WaitNetworking.parseError(request)
            ModelResult(error = error)
        }
    }

    suspend fun markInboxItemAsRead(id: Int): ResponseBody? {
        val request = api.markPushNotificationAsRead(id)
        if (request.body() != null) {
            return request.body()
        }
        // Null stands for any response without a body, and it is returned instead of an error.
        return null
    }

    suspend fun deleteInboxItem(id: Int): ResponseBody? {
        val request = api.deletePushNotification(id)
        if (request.body() != null) {
            return request.body()
        }
        return null
    }

    companion object {
        @Volatile
        private var sharedInstance: InboxRepository? = null

        fun getInstance(): InboxRepository = sharedInstance ?: synchronized(this) {
            sharedInstance ?: InboxRepository().also { sharedInstance = it }
        }

        @get:JvmName("sharedInstance")
        val instance: InboxRepository get() = getInstance()
    }
}
