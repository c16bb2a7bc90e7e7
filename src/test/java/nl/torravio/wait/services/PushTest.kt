/*
 * Checks the push service in two steps. Firebase is first initialised, and the service is given a
 * fixed device id and a new token. The running app must then report that token exactly once, so
 * the anonymous user on the server carries it. The app is then ended and the process marked as
 * cached, so it looks backgrounded. A notification message handed to the service must now post
 * exactly one notification with its title.
 */
package nl.torravio.wait.services

import android.app.ActivityManager
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Process
import android.provider.Settings
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import nl.torravio.wait.TestWaitApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {

    /**
     * Deleting the Firebase apps lets the next test call initializeApp again; a second default app
     * would otherwise be refused.
     */
    @After
    fun end() {
        Services.end()
        FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach { it.delete() }
    }

    /** The token Firebase hands the service is reported once in a fresh install's first run (for its
     * anonymous account); a message delivered while the app is in the background posts its notification. */
    @Test
    fun tokenReportedOnceAndMessagePostsItsNotification() {
        val app = RuntimeEnvironment.getApplication()
        // stands in for the google-services configuration of a device build
        FirebaseApp.initializeApp(app, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("wait-test").setApiKey("test").build())
        // A fixed ANDROID_ID, so the id the app reads from secure settings is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5f2b1c0d9e8a7b6c")
        // The service is only created, not started; its token callback is called by hand below.
        val service = Robolectric.buildService(WaitFirebasePushService::class.java).create().get()
        service.onNewToken("token-1")
        // The token is handed over before the app launches; the assertions then expect the
        // anonymous user to carry it after a single report request.
        Services.launch()
        val backend = TestWaitApp.backend
        assertTrue(Services.until { backend.state.users.values.any { it.anonymous && it.fcmToken == "token-1" } })
        assertEquals(1, backend.requests.count { it.startsWith("POST /api/v1/wait/fcm/report") })

        // Ending the app first, so the message arrives with no activity running.
        Services.end()
        // Importance CACHED makes the process look backgrounded, which is when a notification
        // message is shown as a notification.
        val info = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
            .apply { importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED }
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(info))
        // The gcm.n.e flag marks a notification message, and the gcm.notification extras carry its
        // title and body.
        service.handleIntent(Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("gcm.n.e", "1")
            .putExtra("gcm.notification.title", "Nieuw nummer").putExtra("gcm.notification.body", "Stadsblad 2 staat klaar."))
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        // Exactly one notification must be posted, showing the message's title.
        assertEquals("Nieuw nummer", posted.single().extras.getString("android.title"))
    }
}
