package nl.torravio.wait.account

import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** Starts the backend stand-in (fresh data set) and MainActivity for each test, and stops them after. */
abstract class AccountTestBase {
    lateinit var backend: Backend
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    open fun beforeLaunch() {}

    @Before
    fun launch() {
        backend = Backend.start()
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

    companion object {
        /** The app resolves the backend's host once per process: set it before the app starts. */
        @JvmStatic
        @BeforeClass
        fun pointTheAppAtTheBackend() {
            Backend.start()
        }
    }
}
