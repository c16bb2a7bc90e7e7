package nl.torravio.wait.account

import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** MainActivity for each test against the app's backend stand-in (fresh per test), stopped after. */
abstract class AccountTestBase {
    val backend: Backend get() = TestWaitApp.backend
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    open fun beforeLaunch() {}

    @Before
    fun launch() {
        // A returning user: the introduction and the tutorial are done, the drawer's screens are at hand.
        io.paperdb.Paper.book().write("introduction_done", true)
        io.paperdb.Paper.book().write("main_tutorial", true)
        beforeLaunch()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle()
    }

    @After
    fun close() {
        // The EventBus outlives the test: the activity must stop listening.
        controller.pause().stop().destroy()
        Screen.settle()
    }
}
