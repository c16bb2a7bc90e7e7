package nl.torravio.wait.shell

import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.navigation.NavigationView
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** MainActivity against the backend stand-in, past the introduction unless a test says otherwise; ended after each test. */
abstract class ShellTestBase {
    val backend: Backend get() = TestWaitApp.backend
    var controller: ActivityController<MainActivity>? = null
    val activity: MainActivity get() = controller!!.get()

    fun launch(introductionDone: Boolean = true): MainActivity {
        // A fresh default EventBus: activities of earlier tests in this JVM may still be registered.
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        Paper.book().write("introduction_done", introductionDone)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(1000)
        return activity
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        Screen.settle()
    }

    fun activityNav(): NavController =
        (activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment) as NavHostFragment).navController

    /** The bottom-menu NavHost inside home (ContainerFragment). */
    fun homeHost(): NavHostFragment =
        activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment)!!
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment

    fun homeNav(): NavController = homeHost().navController

    /** The screen shown in home's bottom-menu host. */
    fun homeScreen(): Fragment = homeHost().childFragmentManager.primaryNavigationFragment!!

    fun drawerOpen(id: Int) {
        activity.findViewById<NavigationView>(R.id.drawer_nav_view).menu.performIdentifierAction(id, 0)
        Screen.settle(1000)
    }

    /** Settles until [done] holds (work off the main thread: network, Paper) or 10 s pass. */
    fun waitFor(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            Screen.settle(100)
        }
        return done()
    }

    fun texts(): List<String> = Screen.texts(activity)

    fun <T : View> view(id: Int): T = activity.findViewById(id)
}
