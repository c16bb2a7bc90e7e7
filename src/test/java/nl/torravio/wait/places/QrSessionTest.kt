/*
 * Starts QR sessions through the scanner dialog by handing it a generated QR bitmap as the camera
 * frame, then checks SessionManager and the dialogs that follow. Codes are looked up by name in
 * the backend's data set, so each scan carries a code the backend knows. One test leaves the
 * camera permission ungranted so it can reach the rationale shown through Dexter's activity.
 * Another offers the same expired code twice and counts the verify requests.
 */
package nl.torravio.wait.places

import android.Manifest
import app.state.ConfirmDialogArgs
import com.budiyev.android.codescanner.CodeScanner
import com.karumi.dexter.DexterActivity
import events.SetSelectedBottomTabEvent
import nl.torravio.wait.backend.list
import nl.torravio.wait.backend.str
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.ui.qr.QRScannerDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A QR session: the scanner (handed the camera's frame) starts it and its timer for a known code, refuses an expired one; its camera request explains why first when asked to. */
@RunWith(RobolectricTestRunner::class)
class QrSessionTest : PlacesTestBase() {

    /** The data set's code named [name] (the token form the app reads). */
    private fun code(name: String) = backend.state.data.list("qr_codes").first { it.str("name") == name }.str("code")!!

    private fun scan(code: String) {
        // Granting the camera first keeps the scanner from asking for it; the rationale test
        // depends on leaving this out.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val scanner = QRScannerDialogFragment()
        EventBus.getDefault().post(ConfirmDialogArgs(scanner))
        // The frame is offered only after the dialog's CodeScanner reports a running preview, so
        // it is not handed over before scanning has started.
        Places.waitUntil("camera preview") { scanner.codeScanner?.isPreviewActive == true }
        CodeScanner.offerFrame(Places.qr(code))
    }

    @Test
    fun knownCodeStartsTheSessionAndItsTimer() {
        scan(code("WAIT-CAFE-001"))
        Places.waitForText("You can read now")
        val session = SessionManager.getInstance().session as WaitQRSession
        assertEquals(true, SessionManager.getInstance().sessionActive.value)
        // Holding true on sessionActive alone is not enough; the id must also be set, here to 1.
        assertEquals(1, SessionManager.getInstance().currentSessionId)
        assertTrue(session.sessionLifetimeInMinutes > 0)
        // The session's timer ends it when the code's lifetime is over.
        assertNotNull(SessionManager.getInstance().sessionTimer)
        Places.tap("OK")
        // Tapping OK on the result must close the scanner dialog itself, not just the message.
        Places.waitUntil("scanner closed") { Places.fragment<QRScannerDialogFragment>(activity) == null }
    }

    @Test
    fun locationsSheetShowsTheRunningQrSessionsTimer() {
        scan(code("WAIT-CAFE-001"))
        Places.waitForText("You can read now")
        Places.tap("OK")
        EventBus.getDefault().post(SetSelectedBottomTabEvent())
        // Matched by prefix because the remaining time after the label keeps changing.
        Places.waitUntil("session timer") { Places.texts().any { it.startsWith("Reading time left:") } }
    }

    @Test
    fun cameraRequestExplainsWhyFirstWhenAsked() {
        // With the rationale flag set and the camera not granted, opening the scanner goes through
        // Dexter's explanation first.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        EventBus.getDefault().post(ConfirmDialogArgs(QRScannerDialogFragment()))
        // Dexter asks by starting its own activity, and Robolectric only records the intent, so
        // the test waits for it and builds that activity itself.
        Places.waitUntil("permission request") { shadowOf(activity).peekNextStartedActivity() != null }
        val dexter = Robolectric.buildActivity(DexterActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        Places.waitForText("Wait needs the camera to scan QR codes.")
        // Destroying the built activity keeps it from outliving the test.
        dexter.destroy()
    }

    @Test
    fun expiredCodeShowsTheExpiredDialog() {
        scan(code("WAIT-EXPIRED-001"))
        Places.waitForText("QR code expired")
        // assertEquals(false) rules out null too: the session state was set to inactive, not left
        // unset.
        assertEquals(false, SessionManager.getInstance().sessionActive.value)
    }

    @Test
    fun anExpiredCodeSeenTwiceIsCheckedOnce() {
        scan(code("WAIT-EXPIRED-001"))
        // The same code is offered again straight after the first frame, before the expired answer
        // has arrived.
        CodeScanner.offerFrame(Places.qr(code("WAIT-EXPIRED-001")))
        Places.waitForText("QR code expired")
        // Twenty rounds of a settle plus a 50 ms sleep give at least one second for a second
        // verify request or dialog to show up.
        repeat(20) { Places.settle(); Thread.sleep(50) } // time for a second answer, were one coming
        assertEquals(1, backend.requests.count { it.startsWith("POST /api/v2/wait/qr/verify") })
        assertEquals(1, Places.texts().count { it == "QR code expired" })
    }
}
