/*
 * Starts MainActivity under Robolectric, lets it run 6 s on the looper clock, then checks the
 * foreground container, the hidden input blocker and the stored "app_dead" flag.
 */
package nl.torravio.wait

import android.view.View
import io.paperdb.Paper
import nl.torravio.wait.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun startsAndShowsItsFirstScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screen.settle(6000)
        assertNotNull(activity.findViewById<View>(R.id.foregroundFragment))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.inputBlocker).visibility)
        // The read defaults to true, so this passes only if the app itself stored false.
        assertEquals(false, Paper.book().read("app_dead", true))
        controller.pause().stop().destroy()
    }
}
