/*
 * Runs the diagw diagnosis through MainActivity's search field and waits for its closing toast.
 * wait.diagHost points at a port that was just opened and closed, so every check is refused, yet
 * the diagnosis must still report that it ended.
 */
package nl.torravio.wait.odd

import android.view.inputmethod.EditorInfo
import android.widget.EditText
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkDiagnosisTest {

    /** diagw in the action bar's search runs the four checks; with their host refusing (a closed
     * port on this machine) they fail, and the diagnosis still reports its end. */
    @Test
    fun diagwReportsWhenAllChecksHaveEnded() {
        // ServerSocket(0) takes a free port and use closes it at once, leaving a port that nothing
        // listens on.
        System.setProperty("wait.diagHost", "127.0.0.1:" + ServerSocket(0).use { it.localPort })
        Paper.book().write("introduction_done", true)
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(1000)
        val search = controller.get().findViewById<EditText>(R.id.inputSearch)
        search.setText("diagw")
        search.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // Polls up to 100 times, sleeping 50 ms and settling each round, for the success toast.
        for (i in 0 until 100) {
            if (ShadowToast.getTextOfLatestToast() == "DIAGW Success.") break
            Thread.sleep(50)
            Screen.settle()
        }
        assertEquals("DIAGW Success.", ShadowToast.getTextOfLatestToast())
        controller.pause().stop().destroy()
        // Clears the Paper flags and the host property so later tests in this process start from
        // the default state.
        listOf("introduction_done", "main_tutorial").forEach { Paper.book().delete(it) }
        System.clearProperty("wait.diagHost")
    }
}
