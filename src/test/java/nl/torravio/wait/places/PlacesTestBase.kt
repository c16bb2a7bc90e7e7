package nl.torravio.wait.places

import io.paperdb.Paper
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.repositories.LoginRepository
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * MainActivity past its introduction and tutorial, on this test's backend, with location granted
 * and the device at the Dam stop (220 m from Café De Boekhoek, outside its range); stopped after.
 */
@Config(qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class PlacesTestBase {
    val backend: Backend get() = TestWaitApp.backend
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    @Before
    fun launch() {
        // Paper keeps its books across the tests of one JVM.
        Paper.book().destroy()
        Paper.book("auth").destroy()
        Paper.book().write("introduction_done", true)
        Paper.book().write("main_tutorial", true)
        Places.grantLocation()
        Places.fixAt(DAM_LAT, DAM_LNG)
        // The data set's reader is logged in (sessions need an account).
        runBlocking { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(500)
    }

    @After
    fun close() {
        println("backend requests: " + backend.requests.toList())
        if (::controller.isInitialized) controller.pause().stop().destroy()
        Screen.settle()
        // The session's timers would fire into later tests.
        SessionManager.getInstance().run { listOf(sessionTimer, pingTimer, lingerTimer, timeoutTimer).forEach { it?.cancel() } }
        Paper.book().destroy()
        Paper.book("auth").destroy()
    }

    companion object {
        const val DAM_LAT = 52.3731
        const val DAM_LNG = 4.8926
    }
}
