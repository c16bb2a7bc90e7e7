/*
 * Registers this device's push token with the backend and caches new tokens. report returns a
 * LiveData that emits false when there is no access token. Otherwise it takes the token cached
 * under fcm_t or asks FirebaseMessaging for one, builds a device id and sends both through
 * FCMRepository, emitting true on success and false if the call throws. onNewToken fills the cache
 * that report reads first.
 */
package nl.torravio.wait.services

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import io.paperdb.Paper
import nl.torravio.wait.extensions.await
import nl.torravio.wait.networking.request.ReportFCMRequest
import nl.torravio.wait.repositories.FCMRepository
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.util.WaitUtil

class WaitFirebasePushService : FirebaseMessagingService() {

    companion object {

        const val DEFAULT_FLAGS = 0

        fun report(context: Context) = liveData {
            if(!LoginRepository.getInstance().hasAccessToken()) {
                emit(false)
                return@liveData
            }
            val liveData = MutableLiveData<String>()
            val token = Paper.book().read<String>("fcm_t")
            if(token != null) {
                liveData.postValue(token)
            } else {
                FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                    liveData.postValue(if (task.isSuccessful) task.result else token)
                }
            }
            // A null token ends the block without emitting, so observers get no value at all.
            val fcmToken = liveData.await() ?: return@liveData
            // An empty hashed id becomes null-android; otherwise the hash gets the -android
            // suffix.
            val androidId = WaitUtil.getHashedAndroidId(context.contentResolver).run {
                if(isNotEmpty()) this else "null"
            }.plus("-android")
            val request = ReportFCMRequest(deviceID = androidId, fcmToken = fcmToken)
            val repository = FCMRepository.getInstance()
            try {
                repository.reportFCM(request = request)
            } catch (e: Exception) {
                println(e.message)
                emit(false)
                return@liveData
            }
            try {
                emit(true)
            } catch (e: Exception) {
                println(e.message)
                emit(false)
            }
        }

    }

    override fun onMessageReceived(message: RemoteMessage) {
        println("onMessageReceived")
    }

    override fun onNewToken(token: String) {
        Paper.book().write("fcm_t", token)
    }

}
