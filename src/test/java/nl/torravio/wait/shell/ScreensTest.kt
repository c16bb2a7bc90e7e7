package nl.torravio.wait.shell

import android.view.View
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The small screens of the drawer and tabs: contact form sent, FAQ, dev mode, watch. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ScreensTest : ShellTestBase() {

    @Test
    fun contactFormSendsTheAnswers() {
        launch()
        // Answers are sent from an account (an anonymous one after a first session, here the demo account).
        login()
        drawerOpen(R.id.navigation_contact)
        val container = view<LinearLayout>(R.id.inputFieldContainer)
        assertTrue(waitFor { container.childCount == 4 })
        listOf("Fay", "fay@example.org", "Waar is de bieb?").forEachIndexed { i, answer ->
            (container.getChildAt(i) as TextInputLayout).editText!!.setText(answer)
        }
        view<View>(R.id.sendButton).performClick()
        assertTrue(waitFor { backend.requests.any { it == "POST /api/v1/wait/contact -> 201" } })
        assertTrue(waitFor { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView).contains(activity.getString(R.string.contact_confirmation_title)))
    }

    @Test
    fun faqShowsItsQuestions() {
        launch()
        drawerOpen(R.id.faqFragment)
        val web = view<WebView>(R.id.webView)
        assertTrue(waitFor { shadowOf(web).lastLoadDataWithBaseURL != null })
        assertTrue(shadowOf(web).lastLoadDataWithBaseURL.data.contains("Hoe werkt Wait?"))
    }

    @Test
    fun devModeResetsTutorialsAndSetsFlags() {
        launch()
        drawerOpen(R.id.devModeFragment)
        view<CompoundButton>(R.id.secureModeSwitch).isChecked = true
        assertEquals(true, nl.torravio.wait.util.DevFlags.secureScreens)
        view<CompoundButton>(R.id.secureModeSwitch).isChecked = false
        view<View>(R.id.triggerTutorialsButton).performClick()
        Screen.settle(500)
        assertEquals(false, Paper.book().read("introduction_done", true))
        assertEquals(R.id.navigation_featured, homeNav().currentDestination?.id)
    }

    @Test
    fun watchTab() {
        launch()
        tab(R.id.navigation_watch)
        assertEquals(activity.getString(R.string.title_watch), view<android.widget.TextView>(R.id.text_watch).text)
    }
}
