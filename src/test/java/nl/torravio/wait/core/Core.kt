package nl.torravio.wait.core

import android.os.Looper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.repositories.LoginRepository
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf

/** What the core tests share: fresh managers per test, waiting while the app works, a login. */
object Core {
    /** Robolectric keeps static state between tests of one sandbox: the managers start afresh. */
    fun freshManagers() {
        listOf(SessionManager::class.java to "instance", GpsLocationTracker::class.java to "sharedInstance",
            ConsumptionManager::class.java to "instance").forEach { (c, f) ->
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
    }

    /** Runs the main looper (and lets the app's threads work) until [done] or [seconds] pass. */
    fun waitFor(seconds: Int, what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for: $what")
    }

    fun login(email: String = "demo@example.org", password: String = "demo1234") = runBlocking(Dispatchers.IO) {
        LoginRepository.getInstance().login(email, password)
    }.also { if (it.data == null) fail("login failed: ${it.error}") }
}

/** A QR code of the data set in the form the app reads it: a token whose claim names surrounding 1. */
const val QR_CAFE = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJzdXJyb3VuZGluZ19pZCI6MSwic3ViIjoicXItY2FmZSJ9.d2FpdC1xcg"
