package nl.torravio.wait.shell

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.ui.inbox.InboxFragment
import nl.torravio.wait.ui.inbox.PushInboxNotificationViewerFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The inbox from the drawer: its messages, one opened (and marked read on the backend), one deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class InboxTest : ShellTestBase() {

    private fun rows(): List<View> {
        val list = find<InboxFragment>()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.titleText) != null }
    }

    @Test
    fun listOpenReadDelete() {
        launch()
        login()
        drawerOpen(R.id.inboxFragment)
        assertTrue(waitFor { find<InboxFragment>() != null && rows().size == 2 })
        val welcome = rows().first { "Welkom bij Wait" in texts(it) }
        assertTrue("Zoek een Wait-locatie en lees gratis." in texts(welcome))

        welcome.performClick()
        assertTrue(waitFor { find<PushInboxNotificationViewerFragment>() != null })
        val viewer = find<PushInboxNotificationViewerFragment>()!!
        assertTrue("Zoek een Wait-locatie en lees gratis." in texts(viewer.requireView()))
        assertTrue(waitFor { backend.requests.any { Regex("POST /api/v1/wait/push/\\d+/read -> 200").matches(it) } })
        viewer.dismiss()
        // Closing the message reloads the inbox.
        assertTrue(waitFor { rows().size == 2 })

        rows().first { "Nieuw nummer" in texts(it) }.findViewById<View>(R.id.trashButton).performClick()
        assertTrue(waitFor { rows().size == 1 })
        assertEquals(listOf("Welkom bij Wait"), rows().map { texts(it).first() })
        assertTrue(backend.requests.any { Regex("DELETE /api/v1/wait/push/\\d+ -> 200").matches(it) })
    }
}
