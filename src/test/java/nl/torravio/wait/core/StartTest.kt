package nl.torravio.wait.core

import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.repositories.LoginRepository
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app's first start: its first calls are answered by the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartTest {

    @Test(timeout = 60_000)
    fun theFirstStartRegistersAnAnonymousAccountAndShowsTheFeaturedTab() {
        val backend = TestWaitApp.backend
        val manager = Core.freshManagers()
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            Core.waitFor(20, "anonymous account") { LoginRepository.isAnonAccount }
            Core.waitFor(10, "the featured articles") {
                "De grachten in de winter" in Screen.texts(controller.get())
            }
            assertTrue(backend.requests.toString(), backend.requests.any { it.startsWith("POST /api/v1/wait/user/anonymous -> 200") })
            // nothing was asked before there was an account to ask it for
            assertTrue(backend.requests.toString(), backend.requests.none { it.endsWith("-> 401") })
        } finally {
            controller.pause().stop().destroy()
            Core.endManagers(manager)
        }
    }
}
