package nl.torravio.wait.shell

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.ui.actionbar.WaitActionBarFragment
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The action bar: search in the content grid, and its hidden commands typed into the search field. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ActionBarTest : ShellTestBase() {

    /** The action bar of the screen shown (the featured feed adds its own next to the screen). */
    private fun actionBar() = homeScreen().childFragmentManager.findFragmentById(R.id.actionBar) as? WaitActionBarFragment
        ?: find<WaitActionBarFragment>()!!
    private fun input() = actionBar().requireView().findViewById<EditText>(R.id.inputSearch)

    private fun command(text: String) {
        actionBar().requireView().findViewById<View>(R.id.searchButton).performClick()
        input().setText(text)
        input().onEditorAction(EditorInfo.IME_ACTION_DONE)
        Screen.settle(500)
    }

    @Test
    fun searchNarrowsTheGrid() {
        launch()
        tab(R.id.navigation_read)
        assertTrue(waitFor { "De Lange Wachttijd" in texts() })
        actionBar().requireView().findViewById<View>(R.id.searchButton).performClick()
        input().setText("metro")
        assertTrue(waitFor { "De Lange Wachttijd" !in texts() })
        assertTrue("Moord in de Metro" in texts())
        assertTrue(backend.requests.any { "literatures/q/metro" in it })
    }

    @Test
    fun hiddenCommands() {
        launch()
        command("whereami")
        assertEquals("No location found", ShadowToast.getTextOfLatestToast())
        assertFalse(actionBar().inSearchMode.value!!)

        command("adkit:open")
        assertTrue(waitFor { find<PaymentWallDialogFragment>() != null })
        find<PaymentWallDialogFragment>()!!.dismiss()
        Screen.settle(500)

        // The tablet kit stores the place id and closes the app 5 seconds later.
        command("tabletkit:7")
        Screen.settle(5500)
        assertEquals(7, Paper.book().read<Int>("tablet_surrounding_id"))
        assertTrue(activity.isFinishing)
        Paper.book().delete("tablet_surrounding_id")
    }
}
