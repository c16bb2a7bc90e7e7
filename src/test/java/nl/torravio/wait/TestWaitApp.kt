package nl.torravio.wait

import android.provider.Settings
import androidx.compose.ui.platform.AndroidUiDispatcher
import io.paperdb.Paper
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.GTFSManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import org.greenrobot.eventbus.EventBus

/**
 * The app as tests and the start command run it (robolectric.properties): the backend stand-in is
 * up, and "wait.host" points at it, before WaitApp makes its first call; the SDKs' own services
 * ("wait.sdkHosts") stay off.
 */
class TestWaitApp : WaitApp() {
    override fun onCreate() {
        backend = Backend.start()
        // A device has an ANDROID_ID (anonymous and tablet registration send it); Robolectric's has none
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "5e7f1d2a9c3b4a60")
        System.setProperty("wait.sdkHosts", "off")
        // Each test is a new run of the app, but this JVM keeps the singletons of earlier runs. Their
        // queue turns, posted to an earlier test's main looper, are lost with it (a later start would
        // wait forever), and they hold an earlier run's activities: a run starts without them. Paper's
        // books are cached with an earlier run's files: a run starts as a fresh install.
        (Paper::class.java.getDeclaredField("mBookMap").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // Compose's dispatcher of the main thread, made for an earlier test's Choreographer, may still
        // wait for a frame posted to that test's looper: windows of this run get a new one.
        (AndroidUiDispatcher::class.java.getDeclaredField("currentThread").apply { isAccessible = true }.get(null) as ThreadLocal<*>).remove()
        dropManagers()
        super.onCreate()
    }

    companion object {
        lateinit var backend: Backend

        /** Ends the managers as the app's process would (the next getInstance() makes new ones). */
        fun dropManagers() {
            // A session manager still observes the app's static state: its timers and its thread stop.
            (SessionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as SessionManager?)?.run {
                listOf(sessionTimer, pingTimer, lingerTimer, timeoutTimer).forEach { it?.cancel() }
                dispatcher.close()
            }
            (ConsumptionManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.get(null) as ConsumptionManager?)?.pingTimer?.cancel()
            for ((type, field) in listOf(SessionManager::class.java to "instance", ConsumptionManager::class.java to "instance",
                GpsLocationTracker::class.java to "sharedInstance", GTFSManager::class.java to "instance")) {
                type.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
            }
        }
    }
}
