package nl.torravio.wait.core

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import io.paperdb.Paper
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.backend.list
import nl.torravio.wait.backend.str
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.repositories.LoginRepository
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

/** What the core tests share: fresh managers per test, waiting while the app works, a login, positions. */
object Core {
    /**
     * Robolectric keeps static state between the tests of one JVM: the managers start afresh and the
     * Paper books (cached by Paper across tests, so they keep the first test's files) are emptied.
     * The new SessionManager's thread shortens its waits a hundredfold (the 10 s between location
     * checks take 0.1 s), so a test sees the app's whole flow without real waiting.
     */
    fun freshManagers(): SessionManager {
        dropManagers()
        Paper.book().write("introduction_done", true)
        val fast = object : ScheduledThreadPoolExecutor(1) {
            override fun schedule(command: Runnable, delay: Long, unit: TimeUnit) =
                super.schedule(command, unit.toMillis(delay) / 100, TimeUnit.MILLISECONDS)
        }
        return SessionManager.getInstance().also {
            SessionManager::class.java.getDeclaredField("dispatcher").apply { isAccessible = true }.set(it, fast.asCoroutineDispatcher())
        }
    }

    /** After a test: the manager's timers stop (they would fire into later tests) and later tests get their own managers. */
    fun endManagers(manager: SessionManager) {
        listOf(manager.sessionTimer, manager.pingTimer, manager.lingerTimer, manager.timeoutTimer,
            ConsumptionManager.getInstance().pingTimer).forEach { it?.cancel() }
        dropManagers()
    }

    private fun dropManagers() {
        TestWaitApp.dropManagers()
        Paper.book().destroy()
        Paper.book("auth").destroy()
    }

    /** Runs the main looper, 50 ms a turn (and lets the app's threads work), until [done] or [seconds] pass. */
    fun waitFor(seconds: Int, what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000L
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // Compose draws a frame when the clock moves
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for: $what")
    }

    /** The task [timer] waits to run and the milliseconds until it is due. */
    fun pending(timer: Timer?): Pair<TimerTask, Long> {
        val queue = Timer::class.java.getDeclaredField("queue").apply { isAccessible = true }.get(timer ?: error("no timer"))
        @Suppress("UNCHECKED_CAST")
        val task = (queue.javaClass.getDeclaredField("queue").apply { isAccessible = true }.get(queue) as Array<TimerTask?>)[1]
            ?: error("nothing scheduled")
        val due = TimerTask::class.java.getDeclaredField("nextExecutionTime").apply { isAccessible = true }.getLong(task)
        return task to due - System.currentTimeMillis()
    }

    fun grantLocation() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(lm).setProviderEnabled(it, true) }
    }

    /** The device reports a fix at [lat], [lng] on every provider (Robolectric's ShadowLocationManager). */
    fun fixAt(lat: Double, lng: Double) {
        val lm = RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat; longitude = lng; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }

    fun login(email: String = "demo@example.org", password: String = "demo1234") = runBlocking(Dispatchers.IO) {
        LoginRepository.getInstance().login(email, password)
    }.also { if (it.data == null) fail("login failed: ${it.error}") }
}

/** Café De Boekhoek (surrounding 1, range 100 m) and a spot far from every place of the data set. */
const val CAFE_LAT = 52.374
const val CAFE_LNG = 4.8897
const val FAR_LAT = 52.30
const val FAR_LNG = 4.70

/** A core test: the fast managers of [Core.freshManagers], MainActivity once [start]ed, both ended after the test. */
abstract class CoreTestBase {
    val backend: Backend get() = TestWaitApp.backend
    lateinit var manager: SessionManager
    private var controller: ActivityController<MainActivity>? = null

    @Before
    fun setUp() {
        manager = Core.freshManagers()
    }

    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        Core.endManagers(manager)
    }

    fun start(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it }.get()

    /** The content of the data set's QR code [name] (a token, as the app reads it). */
    fun qrCode(name: String) = backend.state.data.list("qr_codes").first { it.str("name") == name }.str("code")!!
}
