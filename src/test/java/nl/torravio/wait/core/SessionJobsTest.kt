package nl.torravio.wait.core

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import io.paperdb.Paper
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.places.Places
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The session jobs, driven from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {
    private lateinit var backend: Backend

    companion object {
        /** The app builds its API once per process, at start: the backend's host must be set first. */
        @JvmStatic
        @BeforeClass
        fun host() {
            Backend.start()
        }
    }

    @Before
    fun setUp() {
        backend = Backend.start()
        Core.freshManagers()
    }

    @Test
    fun aFixAtAPlaceStartsItsSessionAndMovingAwayEndsIt() {
        Core.login()
        Places.grantLocation()
        Places.fixAt(52.374, 4.8897) // Café De Boekhoek, surrounding 1
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = SessionManager.getInstance()
        Core.waitFor(20, "GPS session at surrounding 1") { manager.sessionActive.value == true && manager.session is WaitGPSSession }
        assertEquals(1, manager.currentSessionId)

        Places.fixAt(52.30, 4.70) // far from every place
        // six checks ten seconds apart, then the session stops
        Core.waitFor(90, "session ended after moving away") { manager.sessionActive.value == false && manager.session == null }
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v2/wait/session/stop") })
    }

    @Test
    fun aScannedQrCodeStartsASessionAndIsKeptForRecovery() {
        Core.login()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.openQRFromDeeplink(QR_CAFE, null)
        val manager = SessionManager.getInstance()
        Core.waitFor(20, "QR session") { manager.session is WaitQRSession }
        assertEquals(true, manager.sessionActive.value)
        assertEquals(1, manager.currentSessionId)
        assertEquals(QR_CAFE, Paper.book().read<String>("stored-qr-session"))
        // the tutorial has not run yet: the "you can read now" dialog waits for it
        Core.waitFor(5, "result dialog queued") { QueueRegistry.getInstance().queues["tutorial"]?.isNotEmpty() == true }
    }

    @Test
    fun tabletModeStartsThePaidSurroundingSession() {
        val app = RuntimeEnvironment.getApplication()
        val restrictions = app.getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        shadowOf(restrictions).setApplicationRestrictions(Bundle().apply {
            putBundle("tabletMode", Bundle().apply {
                putString("serialNumber", "TABLET-0001")
                putInt("surroundingId", 2)
            })
        })
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val manager = SessionManager.getInstance()
        Core.waitFor(20, "paid session at surrounding 2") { manager.sessionActive.value == true }
        assertEquals(2, manager.currentSessionId)
        // no position is known, so only the paid (tablet) start can have opened it
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v1/wait/surrounding/device/register -> 2") })
    }
}
