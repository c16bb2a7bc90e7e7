/*
 * Feeds link data straight into MainActivity's branchListener.onInitFinished and checks what the
 * activity does. Data that requires contact details shows QRContactInfoDialogFragment; data
 * carrying only a code starts a QR session. Each test logs in on the IO dispatcher before building
 * the activity. The controller is kept in a field so that the @After method can stop any QR
 * session, waiting for it while settling, and then destroy the activity.
 */
package nl.torravio.wait.odd

import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.list
import nl.torravio.wait.backend.str
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.qr.QRContactInfoDialogFragment
import org.json.JSONObject
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class QrDeepLinkTest {

    /** Branch hands MainActivity's listener the link's data: one asking for contact details shows
     * the contact form first; one carrying only the QR code starts the QR session. */
    @Test
    fun qrLinksShowTheContactFormOrStartTheQrSession() {
        // Login blocks on the IO dispatcher so the activity starts with an account.
        runBlocking(Dispatchers.IO) { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        Screen.settle(3000)
        // main_tutorial is written once the activity is up, so the link's result is not queued
        // behind the tutorial.
        Paper.book().write("main_tutorial", true)
        val sessions = SessionManager.getInstance()

        // requires_contact_info set to the string true takes the contact-form path.
        activity.branchListener.onInitFinished(JSONObject().put("qr", "WAIT-CAFE-001").put("requires_contact_info", "true")
            .put("~referring_link", "https://link.qrgifts.example/gift/1"), null)
        Screen.settle(500)
        assertTrue(activity.supportFragmentManager.fragments.any { it is QRContactInfoDialogFragment })
        // No session starts while the form is open.
        assertFalse(sessions.session is WaitQRSession)
        // The form comes back when the screen is made again (a rotation).
        controller!!.recreate()
        Screen.settle(500)
        assertTrue(controller!!.get().supportFragmentManager.fragments.any { it is QRContactInfoDialogFragment })

        // Looks up the code of the QR entry named WAIT-CAFE-001 in the backend's data, because
        // this link carries the code itself rather than the entry's name.
        val code = nl.torravio.wait.TestWaitApp.backend.state.data.list("qr_codes").first { it.str("name") == "WAIT-CAFE-001" }.str("code")
        controller!!.get().branchListener.onInitFinished(JSONObject().put("qr", code).put("+clicked_branch_link", true), null)
        // Up to 100 rounds of a 50 ms sleep and a 100 ms settle, leaving the loop once the session
        // exists.
        for (i in 0 until 100) {
            if (sessions.session is WaitQRSession) break
            Thread.sleep(50)
            Screen.settle(100)
        }
        assertTrue(sessions.session is WaitQRSession)
    }

    /** A contact form whose questions can't be had closes, so it doesn't spin for ever. */
    @Test
    fun aContactFormThatCantLoadCloses() {
        (nl.torravio.wait.TestWaitApp.backend.state.data as MutableMap<String, Any?>).remove("contact")
        // Login happens after the contact data has been removed from the backend, so the form
        // finds no questions to load.
        runBlocking(Dispatchers.IO) { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller!!.get()
        Screen.settle(3000)
        Paper.book().write("main_tutorial", true)
        activity.branchListener.onInitFinished(JSONObject().put("qr", "WAIT-CAFE-001").put("requires_contact_info", "true")
            .put("~referring_link", "https://link.qrgifts.example/gift/1"), null)
        // Settles before each check so the form has the chance to fail its load and close itself.
        for (i in 0 until 100) {
            Screen.settle(100)
            if (activity.supportFragmentManager.fragments.none { it is QRContactInfoDialogFragment }) break
            Thread.sleep(50)
        }
        assertTrue(activity.supportFragmentManager.fragments.none { it is QRContactInfoDialogFragment })
    }

    /**
     * Nullable so that end() can run even when a test failed before the activity was built.
     */
    private var controller: ActivityController<MainActivity>? = null

    @After
    fun end() {
        // the QR session ends here (its timers would run into later tests)
        val stop = GlobalScope.launch(Dispatchers.IO) { SessionManager.getInstance().stopSession(true) }
        // Keeps settling while the stop runs on IO, so any main-thread work it waits for can run.
        while (!stop.isCompleted) { Thread.sleep(20); Screen.settle() }
        controller?.pause()?.stop()?.destroy()
    }
}
