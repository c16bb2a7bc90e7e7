package nl.torravio.wait.shell

import android.view.View
import android.widget.LinearLayout
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputLayout
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The contact form from the drawer: one field per question, a blank required field is refused. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContactTest {

    @Test
    fun blankRequiredFieldIsRefused() {
        Paper.book().write("introduction_done", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(1000)
        activity.findViewById<NavigationView>(R.id.drawer_nav_view).menu.performIdentifierAction(R.id.navigation_contact, 0)
        Screen.settle(1000)
        // The questionnaire loads off the main thread.
        val container = activity.findViewById<LinearLayout>(R.id.inputFieldContainer)
        val deadline = System.currentTimeMillis() + 10_000
        while (container.childCount == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(100)
            Screen.settle(100)
        }
        assertEquals(4, container.childCount)
        assertEquals("Uw naam*", (container.getChildAt(0) as TextInputLayout).hint.toString())

        activity.findViewById<View>(R.id.sendButton).performClick()
        Screen.settle(500)
        val first = container.getChildAt(0) as TextInputLayout
        assertEquals(activity.getString(R.string.contact_field_validation), first.error)
        // The optional question is not marked.
        assertEquals(null, (container.getChildAt(3) as TextInputLayout).error)
        assertTrue(activity.findViewById<View>(R.id.sendButton).isShown)
    }
}
