package nl.torravio.wait.shell

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.recent_content_banner.RecentContentBannerFragment
import nl.torravio.wait.ui.selector.list.ListSelectorDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Browsing content: a literature type's grid with genre filter, order and paging; the recent-content banner. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ContentTest : ShellTestBase() {

    private fun grid(): RecyclerView = homeScreen().requireView().findViewById(R.id.recyclerView)

    /** Picks [label] in the list selector that the filter header's [container] opens. */
    private fun pick(container: Int, label: String) {
        homeScreen().requireView().findViewById<View>(container).performClick()
        Screen.settle(500)
        val selector = find<ListSelectorDialogFragment>()!!
        val list = selector.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        (0 until list.childCount).map { list.getChildAt(it) }.first { label in texts(it) }.performClick()
        Screen.settle(500)
    }

    @Test
    fun gridOfATypeWithGenreFilterOrderAndPaging() {
        launch()
        tab(R.id.navigation_read)
        assertTrue(waitFor { texts().containsAll(listOf("De Lange Wachttijd", "Moord in de Metro")) })
        // The next page is asked for once the end of the grid is on screen.
        assertTrue(waitFor { backend.requests.any { "literatures?page=2&type=books" in it } })
        quiet()

        pick(R.id.genreContainer, "Spanning")
        assertTrue(waitFor { texts().let { "De Lange Wachttijd" !in it && it.containsAll(listOf("Spanning", "Moord in de Metro")) } })

        pick(R.id.typeContainer, activity.getString(R.string.filter_header_order_name))
        assertTrue(waitFor { backend.requests.any { "genre" in it && "orderBy=name" in it } })
    }

    /** With no header image for the type, the grid still shows its items. */
    @Test
    fun aGridWithoutAHeaderImageStillShowsItsItems() {
        (backend.state.data["header_images"] as MutableList<*>).clear()
        launch()
        tab(R.id.navigation_read)
        assertTrue(waitFor { texts().containsAll(listOf("De Lange Wachttijd", "Moord in de Metro")) })
    }

    @Test
    fun openingAnItemAsksForASessionAndTheBannerResumesIt() {
        launch()
        tab(R.id.navigation_read)
        assertTrue(waitFor { "Moord in de Metro" in texts() })
        val open = {
            val grid = grid()
            (0 until grid.childCount).map { grid.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tvTitle)?.text == "Moord in de Metro" }.performClick()
        }
        // The first start registered an anonymous account: without a session the wall opens.
        assertTrue(waitFor { LoginRepository.getInstance().hasAccessToken() })
        open()
        assertTrue(waitFor { find<SessionWallDialogFragment>() != null })
        assertEquals("Moord in de Metro", Paper.book().read<LiteratureItem>("most_recent_content")!!.name)
        find<SessionWallDialogFragment>()!!.dismiss()

        // In a session, back in the app after leaving it, the banner offers the last item; a tap opens it again.
        startSession()
        try {
            // Robolectric does not run the process lifecycle that WaitApp listens to: the test reports it.
            nl.torravio.wait.WaitApp.inBackground.value = true
            nl.torravio.wait.WaitApp.inBackground.value = false
            val banner = find<RecentContentBannerFragment>()!!
            assertTrue(waitFor { banner.requireView().visibility == View.VISIBLE })
            assertTrue("Moord in de Metro" in texts(banner.requireView()))
            banner.requireView().performClick()
            // The place's BASIC package keeps books closed: opening it again shows the package's details.
            assertTrue(waitFor { homeNav().currentDestination?.id == R.id.basicPackageDetailsFragmentDialog })
        } finally {
            endSession()
        }
    }
}
