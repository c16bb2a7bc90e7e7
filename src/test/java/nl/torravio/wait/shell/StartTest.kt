package nl.torravio.wait.shell

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The start: introduction on the first run, then home; home straight away later; tabs and drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest : ShellTestBase() {

    @Test
    fun firstRunShowsTheIntroductionThenHome() {
        launch(introductionDone = false)
        assertEquals(R.id.introductionFragment, activityNav().currentDestination?.id)
        assertTrue(texts().contains(activity.getString(R.string.introduction_text_welcome)))

        // The pages, then the last page's next button, leave the introduction for home.
        val pager = view<ViewPager2>(R.id.viewPager)
        for (page in 0 until 4) {
            pager.setCurrentItem(page, false)
            Screen.settle(500)
        }
        assertTrue(texts().contains(activity.getString(R.string.introduction_location_button)))
        view<View>(R.id.nextButton).performClick()
        Screen.settle(1000)

        assertEquals(R.id.containerFragment, activityNav().currentDestination?.id)
        assertEquals(true, Paper.book().read("introduction_done", false))
        assertTrue(view<View>(R.id.nav_view).isShown)
    }

    @Test
    fun laterRunsGoStraightHomeAndTabsAndDrawerSwitchScreens() {
        launch()
        assertEquals(R.id.containerFragment, activityNav().currentDestination?.id)
        assertEquals(R.id.navigation_featured, homeNav().currentDestination?.id)

        view<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_watch
        Screen.settle(1000)
        assertEquals(R.id.navigation_watch, homeNav().currentDestination?.id)

        // A drawer item opens its screen in the bottom-menu host.
        drawerOpen(R.id.navigation_contact)
        assertEquals(R.id.navigation_contact, homeNav().currentDestination?.id)
    }

    @Test
    fun releaseCodeScreenAcceptsItsCode() {
        launch(introductionDone = false)
        activityNav().navigate(R.id.releaseProtectionFragment)
        Screen.settle(500)
        val code = view<com.google.android.material.textfield.TextInputLayout>(R.id.inputCode).editText!!
        code.setText("Wait1234")
        assertEquals(View.GONE, view<View>(R.id.nextButton).visibility)
        code.setText(" Wait5126 ")
        assertEquals(View.VISIBLE, view<View>(R.id.nextButton).visibility)
        view<View>(R.id.nextButton).performClick()
        Screen.settle(1000)
        assertEquals(R.id.containerFragment, activityNav().currentDestination?.id)
        assertEquals(true, Paper.book().read("introduction_done", false))
    }
}
