package nl.torravio.wait.shell

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The contact form from the drawer: one field per question, a blank required field is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContactTest : ShellTestBase() {

    @Test
    fun blankRequiredFieldIsRefused() {
        launch()
        drawerOpen(R.id.navigation_contact)
        // The questionnaire loads off the main thread.
        val container = view<LinearLayout>(R.id.inputFieldContainer)
        assertTrue(waitFor { container.childCount > 0 })
        assertEquals(4, container.childCount)
        assertEquals("Uw naam*", (container.getChildAt(0) as TextInputLayout).hint.toString())

        view<View>(R.id.sendButton).performClick()
        Screen.settle(500)
        val first = container.getChildAt(0) as TextInputLayout
        assertEquals(activity.getString(R.string.contact_field_validation), first.error)
        // The optional question is not marked.
        assertEquals(null, (container.getChildAt(3) as TextInputLayout).error)
        assertTrue(view<View>(R.id.sendButton).isShown)
    }
}
