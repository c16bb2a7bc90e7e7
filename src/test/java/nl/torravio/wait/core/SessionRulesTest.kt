/*
 * Checks the timing rules behind sessions without waiting in real time. Core.pending reads the
 * task scheduled on a Timer and how far off it is due; the test then moves the backend clock on by
 * that span and runs the task itself. sessionAtTheCafe is the shared setup for the GPS cases and
 * returns once both a session and its timer exist. The reading-time tests reach
 * ConsumptionManager's private deadlineTimer by reflection.
 */
package nl.torravio.wait.core

import io.paperdb.Paper
import nl.torravio.wait.Screen
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.QrSessionTimeoutTask
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.SurroundingTimeoutTask
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.WaitQRSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.Timer
import kotlin.math.abs

/**
 * The rules the session jobs rest on: session timeouts, the distance checks before a session stops
 * and the reading-time deadline. Timers are read and run where they stand and the backend's clock
 * is moved on, instead of waiting for them.
 */
@RunWith(RobolectricTestRunner::class)
class SessionRulesTest : CoreTestBase() {
    /**
     * Accepts a due time within a minute either side of the expected span. Example: expecting 120
     * minutes, a due time of 7,170,000 ms differs by 30,000 ms, which is under the 60,000 limit,
     * so it passes. The message shows the due time in fractional minutes.
     */
    private fun assertDueInMinutes(minutes: Long, dueMillis: Long) =
        assertTrue("due in ${dueMillis / 60_000.0} min, expected $minutes", abs(dueMillis - minutes * 60_000) < 60_000)

    private fun sessionAtTheCafe() {
        Core.login()
        Core.grantLocation()
        Core.fixAt(CAFE_LAT, CAFE_LNG)
        start()
        // Waits for the timer as well as the session, because the tests below read the task
        // scheduled on it.
        Core.waitFor(20, "GPS session at the café") { manager.session is WaitGPSSession && manager.sessionTimer != null }
    }

    @Test(timeout = 60_000)
    fun aPlaceSessionEndsWhenItsHoursAreUp() {
        sessionAtTheCafe()
        // The first element is the scheduled task; the second is its delay in milliseconds.
        val (task, due) = Core.pending(manager.sessionTimer)
        assertTrue(task is SurroundingTimeoutTask)
        assertDueInMinutes(120, due) // the café's sessions last 2 hours
        // Counting requests now lets the later check look only at calls made after the timeout
        // ran.
        val before = backend.requests.size

        // The backend clock moves before the task runs, so the backend also sees the two hours as
        // over when the stop arrives.
        backend.state.clock.advanceMinutes(120)
        task.run()
        Core.waitFor(10, "session ended") { manager.sessionActive.value == false && manager.session == null }
        // timeoutType records which kind of session timed out.
        assertEquals(SessionManager.TimeoutType.GPS, manager.timeoutType.value)
        assertTrue(backend.requests.drop(before).any { it.startsWith("POST /api/v2/wait/session/stop") })
    }

    @Test(timeout = 60_000)
    fun aShortLossOfThePlaceKeepsTheSession() {
        sessionAtTheCafe()
        val before = backend.requests.size

        Core.fixAt(FAR_LAT, FAR_LNG)
        // The far position first marks the session lost without stopping it.
        Core.waitFor(10, "session reported lost") { manager.sessionLostLiveData.value == true }
        Core.fixAt(CAFE_LAT, CAFE_LNG) // back before the sixth check
        // stopping turning false shows that the distance checks found the place again.
        Core.waitFor(10, "place verified again") { !manager.stopping }
        Screen.settle()

        assertTrue(manager.session is WaitGPSSession)
        assertEquals(true, manager.sessionActive.value)
        assertTrue(backend.requests.drop(before).none { it.startsWith("POST /api/v2/wait/session/stop") })
    }

    @Test(timeout = 60_000)
    fun aQrSessionLastsNoLongerThanItsCodeStaysValid() {
        val code = qrCode("WAIT-CAFE-001")
        Core.login()
        val activity = start()
        activity.openQRFromDeeplink(code, null)
        Core.waitFor(20, "QR session") { manager.session is WaitQRSession && manager.sessionTimer != null }
        val (first, due) = Core.pending(manager.sessionTimer)
        assertTrue(first is QrSessionTimeoutTask)
        assertDueInMinutes(120, due) // the code's session lifetime

        // Its time is up; scanned again 23 hours after the first scan, the code has 1 of its 24 hours left
        backend.state.clock.advanceMinutes(23 * 60)
        // The code is valid for 24 hours from its first scan. After 23 hours only 60 minutes
        // remain, which is less than the 120-minute session lifetime, so the next session's timer
        // is capped by the code's validity.
        first.run()
        Core.waitFor(10, "QR session ended") { manager.sessionActive.value == false && manager.session == null }
        assertEquals(SessionManager.TimeoutType.QR, manager.timeoutType.value)
        // A QR session that ends through its timeout removes the stored code, so it is not
        // recovered later.
        assertNull(Paper.book().read<String>("stored-qr-session"))

        activity.openQRFromDeeplink(code, null)
        Core.waitFor(20, "second QR session") { manager.session is WaitQRSession && manager.sessionTimer != null }
        // Any seconds that passed since the first scan leave fewer than 60 full minutes, which
        // rounds down to 59.
        assertDueInMinutes(59, Core.pending(manager.sessionTimer).second) // the whole minutes left
    }

    @Test(timeout = 60_000)
    fun aStoredQrCodeThatExpiredIsNotRecovered() {
        Core.login()
        // A code stored under the recovery key makes start() send it to verify; the backend
        // answers 422 for this expired code.
        Paper.book().write("stored-qr-session", qrCode("WAIT-EXPIRED-001"))
        start()
        Core.waitFor(20, "expired code refused") { backend.requests.any { it.startsWith("POST /api/v2/wait/qr/verify -> 422") } }
        // The refused code is deleted from Paper, so the next start does not try it again.
        Core.waitFor(5, "stored code dropped") { !Paper.book().contains("stored-qr-session") }
        assertNull(manager.session)
        assertEquals(false, manager.sessionActive.value)
    }

    @Test(timeout = 60_000)
    fun theReadingTimeEndsAtTheServersDeadline() {
        Core.login() // 30 minutes of reading time
        val consumption = ConsumptionManager.getInstance()
        // Asks the server for the remaining reading time and schedules deadlineTimer from it;
        // deadlineReached turning false shows the answer arrived.
        consumption.updateDeadlineHeadless()
        Core.waitFor(10, "deadline set") { consumption.deadlineReached.value == false }
        val (task, due) = Core.pending(deadlineTimer(consumption))
        assertDueInMinutes(30, due)

        // Running the task directly flips deadlineReached to true, just as reaching the deadline
        // would.
        task.run()
        Core.waitFor(5, "deadline reached") { consumption.deadlineReached.value == true }
    }

    @Test(timeout = 60_000)
    fun aTabletReadsWithoutADeadline() {
        Core.login()
        // Consumed equals rewarded, so this user has zero seconds left, which would otherwise make
        // the deadline immediate.
        backend.state.users.getValue(1).apply { consumedSeconds = rewardedSeconds } // no reading time left
        // With a tablet surrounding id stored, the deadline no longer follows the user's remaining
        // seconds.
        Paper.book().write("tablet_surrounding_id", 2)
        val consumption = ConsumptionManager.getInstance()
        consumption.updateDeadlineHeadless()
        Core.waitFor(10, "deadline set") { consumption.deadlineReached.value == false }
        // 24 × 3600 × 1000 × 365 × 60 ms is about sixty years, so the timer never comes due within
        // any run.
        assertTrue(Core.pending(deadlineTimer(consumption)).second > 24L * 3600 * 1000 * 365 * 60)
    }

    /**
     * deadlineTimer is private, so reflection reads it; a null timer is handed on to Core.pending
     * as it is.
     */
    private fun deadlineTimer(c: ConsumptionManager) =
        ConsumptionManager::class.java.getDeclaredField("deadlineTimer").apply { isAccessible = true }.get(c) as Timer?
}
