package nl.torravio.wait.shell

import android.view.MenuItem
import android.view.View
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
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

/** The start: introduction on the first run, then home; home straight away later; the drawer. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {

    private fun activityNav(activity: MainActivity): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment) as NavHostFragment).navController

    private fun homeNav(activity: MainActivity): NavController =
        (activityNav(activity).let { activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment)!! }
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment).navController

    @Test
    fun firstRunShowsTheIntroductionThenHome() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(1000)
        assertEquals(R.id.introductionFragment, activityNav(activity).currentDestination?.id)
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.introduction_text_welcome)))

        // The pages, then the last page's next button, leave the introduction for home.
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        for (page in 0 until 4) {
            pager.setCurrentItem(page, false)
            Screen.settle(500)
        }
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.introduction_location_button)))
        activity.findViewById<View>(R.id.nextButton).performClick()
        Screen.settle(1000)

        assertEquals(R.id.containerFragment, activityNav(activity).currentDestination?.id)
        assertEquals(true, Paper.book().read("introduction_done", false))
        assertTrue(activity.findViewById<View>(R.id.nav_view).isShown)
    }

    @Test
    fun laterRunsGoStraightHomeAndTheDrawerSwitchesScreens() {
        Paper.book().write("introduction_done", true)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Screen.settle(1000)
        assertEquals(R.id.containerFragment, activityNav(activity).currentDestination?.id)
        assertTrue(Screen.texts(activity).contains(activity.getString(R.string.title_watch)))

        // A drawer item opens its screen in the bottom-menu host.
        val drawer = activity.findViewById<NavigationView>(R.id.drawer_nav_view)
        val item: MenuItem = drawer.menu.findItem(R.id.navigation_contact)
        drawer.menu.performIdentifierAction(item.itemId, 0)
        Screen.settle(1000)
        assertEquals(R.id.navigation_contact, homeNav(activity).currentDestination?.id)
    }
}
