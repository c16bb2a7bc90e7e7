package nl.torravio.wait.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.featured.FeaturedFragment
import nl.torravio.wait.ui.featured.FeaturedViewModel
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The app's first start: its first calls are answered by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test(timeout = 60_000)
    fun theFirstStartRegistersAnAnonymousAccountAndLoadsTheFeaturedTab() {
        val backend = TestWaitApp.backend
        val manager = Core.freshManagers()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            Core.waitFor(20, "anonymous account") { LoginRepository.isAnonAccount }
            // Home starts on the featured tab, whose view model holds the stand-in's articles (its Compose
            // list draws them when frames run: in a JVM where other tests ran first they may not)
            val featured = homeScreen(controller.get()) as FeaturedFragment
            Core.waitFor(10, "the featured articles") {
                ViewModelProvider(featured)[FeaturedViewModel::class.java].articles.value?.map { it.title } ==
                    listOf("Nieuwe fietspaden", "De grachten in de winter")
            }
            assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v1/wait/user/anonymous -> 200") })
            // nothing was asked before there was an account to ask it for
            assertTrue(backend.requests.toString(), backend.requests.none { it.endsWith("-> 401") })
        } finally {
            controller.pause().stop().destroy()
            Core.endManagers(manager)
        }
    }

    private fun homeScreen(activity: MainActivity): Fragment? {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(activity.supportFragmentManager).firstOrNull { it is FeaturedFragment }
    }
}
