package nl.torravio.wait.odd

import io.paperdb.Paper
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.ui.qr.QRContactInfoDialogFragment
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrDeepLinkTest {

    private fun start(): MainActivity {
        Backend.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(3000)
        return activity
    }

    private fun waitFor(check: () -> Boolean) {
        for (i in 0 until 100) { if (check()) return; Thread.sleep(50); Screen.settle(100) }
    }

    /** Branch hands MainActivity the link's data: a link carrying a QR code starts the QR session. */
    @Test
    fun qrLinkStartsTheQrSession() {
        val activity = start()
        activity.branchListener.onInitFinished(JSONObject().put("qr", "WAIT-CAFE-001").put("+clicked_branch_link", true), null)
        waitFor { SessionManager.getInstance().session is WaitQRSession }
        assertTrue(SessionManager.getInstance().session is WaitQRSession)
    }

    /** A link that asks for contact details shows the contact form first; no session starts yet. */
    @Test
    fun contactLinkShowsTheContactFormFirst() {
        val activity = start()
        Paper.book().write("main_tutorial", true)
        activity.branchListener.onInitFinished(JSONObject().put("qr", "WAIT-CAFE-001").put("requires_contact_info", "true")
            .put("~referring_link", "https://link.qrgifts.example/gift/1"), null)
        Screen.settle(500)
        assertTrue(activity.supportFragmentManager.fragments.any { it is QRContactInfoDialogFragment })
        assertNull(SessionManager.getInstance().session)
    }
}
