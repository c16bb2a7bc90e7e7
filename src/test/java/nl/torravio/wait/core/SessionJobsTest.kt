/*
 * Drives the session jobs end to end through a started MainActivity and the shared SessionManager.
 * Each test checks the manager's state and the request log the backend keeps. A test first logs in
 * or configures the device, then calls start() and polls with Core.waitFor until the manager
 * reaches the expected state, because the jobs run off the test thread. Checks on backend.requests
 * match a method-and-path prefix of each logged line, and some lines carry the response code after
 * an arrow.
 */
package nl.torravio.wait.core

import android.content.Context
import android.content.RestrictionsManager
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.backend.str
import nl.torravio.wait.managers.QueueRegistry
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.WaitQRSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The session jobs, driven from MainActivity against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest : CoreTestBase() {
    @Test(timeout = 60_000)
    fun aFixAtAPlaceStartsItsSessionAndMovingAwayEndsIt() {
        // Account, location permission and a position at the café are all in place before the
        // activity starts.
        Core.login()
        Core.grantLocation()
        Core.fixAt(CAFE_LAT, CAFE_LNG)
        start()
        Core.waitFor(20, "GPS session at surrounding 1") { manager.sessionActive.value == true && manager.session is WaitGPSSession }
        // The café position maps to surrounding id 1, as the wait message above names it.
        assertEquals(1, manager.currentSessionId)

        Core.fixAt(FAR_LAT, FAR_LNG)
        // six checks ten seconds apart (shortened here), then the session stops
        Core.waitFor(20, "session ended after moving away") { manager.sessionActive.value == false && manager.session == null }
        // The request log is the assertion message, so a failure prints every call the backend
        // saw.
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v2/wait/session/stop") })
    }

    @Test(timeout = 60_000)
    fun aScannedQrCodeStartsASessionAndIsKeptForRecovery() {
        val code = qrCode("WAIT-CAFE-001")
        Core.login()
        // The code enters through the deeplink path, with null as its second argument.
        start().openQRFromDeeplink(code, null)
        Core.waitFor(20, "QR session") { manager.session is WaitQRSession && manager.sessionTimer != null }
        assertEquals(true, manager.sessionActive.value)
        assertEquals(1, manager.currentSessionId)
        // The scanned code is written to Paper under stored-qr-session, and a later start reads
        // that key to recover the session.
        assertEquals(code, Paper.book().read<String>("stored-qr-session"))
        // the tutorial has not run yet: the "you can read now" dialog waits for it
        Core.waitFor(5, "result dialog queued") { QueueRegistry.getInstance().queues["tutorial"]?.isNotEmpty() == true }
    }

    @Test(timeout = 60_000)
    fun tabletModeStartsThePaidSurroundingSession() {
        // Application restrictions carry a tabletMode bundle with a serial number and a
        // surrounding id; this test sets up no login and no location.
        val restrictions = RuntimeEnvironment.getApplication().getSystemService(Context.RESTRICTIONS_SERVICE) as RestrictionsManager
        shadowOf(restrictions).setApplicationRestrictions(Bundle().apply {
            putBundle("tabletMode", Bundle().apply {
                putString("serialNumber", "TABLET-0001")
                putInt("surroundingId", 2)
            })
        })
        start()
        Core.waitFor(20, "paid session at surrounding 2") { manager.sessionActive.value == true }
        // The id 2 from the restrictions bundle becomes the session's surrounding.
        assertEquals(2, manager.currentSessionId)
        // no position is known, so only the paid (tablet) start can have opened it
        assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v1/wait/surrounding/device/register -> 2") })
    }

    @Test(timeout = 60_000)
    fun aScanRefusedDuringASessionKeepsLaterScansOneAtATime() {
        val code = qrCode("WAIT-CAFE-001")
        Core.login()
        val activity = start()
        // Each scan runs startQRSession on the IO dispatcher in the activity's scope and returns a
        // Deferred, so several scans can be in flight and awaited separately.
        fun scan() = activity.lifecycleScope.async(Dispatchers.IO) { manager.startQRSession(code) }
        val first = scan()
        Core.waitFor(20, "QR session") { first.isCompleted && manager.session is WaitQRSession }
        val refused = scan()
        Core.waitFor(20, "second scan answered") { refused.isCompleted }
        // A second scan while a QR session is active is answered with WaitError.CANCELED instead
        // of starting another session.
        assertSame(WaitError.CANCELED, runBlocking { refused.await() }.error)

        manager.endSession()
        Core.waitFor(20, "session ended") { manager.sessionActive.value == false && manager.session == null }
        // two scans at once: one starts the session, the other waits its turn and is refused
        val both = listOf(scan(), scan())
        Core.waitFor(20, "both scans answered") { both.all { it.isCompleted } }
        // Two verify calls in the whole test: one from the first scan and one from the pair. The
        // refused scans add none, so 1 + 1 = 2.
        assertEquals(2, backend.requests.count { it.startsWith("POST /api/v2/wait/qr/verify") })
    }
}
