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
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** MainActivity against the backend stand-in, past the introduction unless a test says otherwise; ended after each test. */
abstract class ShellTestBase {
    val backend: Backend get() = TestWaitApp.backend
    var controller: ActivityController<MainActivity>? = null
    val activity: MainActivity get() = controller!!.get()

    fun launch(introductionDone: Boolean = true): MainActivity {
        Paper.book().write("introduction_done", introductionDone)
        Paper.book().write("main_tutorial", true)
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(1000)
        return activity
    }

    @After
    fun close() {
        controller?.pause()?.stop()?.destroy()
        Screen.settle()
    }

    /** Logs in with the data set's demo account. */
    fun login() {
        kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) {
            nl.torravio.wait.repositories.LoginRepository.getInstance().login("demo@example.org", "demo1234")
        }
        Screen.settle(500)
    }

    /** Settles until the app's calls to the backend have stopped for a while. */
    fun quiet() {
        var n = -1
        while (n != backend.requests.size) {
            n = backend.requests.size
            Thread.sleep(300)
            Screen.settle(300)
        }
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

    /** Texts of the views under [root] that are shown (e.g. a dialog's). */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun collect(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is android.widget.TextView && !v.text.isNullOrBlank()) out += v.text.toString()
            if (v is android.view.ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(root)
        return out
    }

    /** The first fragment of type [T] anywhere in the activity (screens, dialogs, nested hosts). */
    inline fun <reified T : Fragment> find(): T? = all(activity.supportFragmentManager).firstOrNull { it is T && it.isAdded } as T?

    fun all(fm: androidx.fragment.app.FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    /** Opens a bottom tab. */
    fun tab(id: Int) {
        view<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.nav_view).selectedItemId = id
        Screen.settle(1000)
    }

    /** Starts a QR session at a place of the data set (as a scanned code does); [endSession] ends it. */
    fun startSession() {
        // The data set's code WAIT-CAFE-001 (a café with the BASIC package): its content is a token.
        activity.openQRFromDeeplink(CAFE_QR, null)
        check(waitFor { nl.torravio.wait.managers.SessionManager.getInstance().sessionActive.value == true })
    }

    fun endSession() {
        val stop = kotlinx.coroutines.GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            nl.torravio.wait.managers.SessionManager.getInstance().stopSession(true)
        }
        while (!stop.isCompleted) { Thread.sleep(20); Screen.settle() }
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)

    companion object {
        const val CAFE_QR = "eyJhbGciOiJIUzI1NiIsInR5cCI6IkpXVCJ9.eyJzdWIiOiJXQUlULUNBRkUtMDAxIiwic3Vycm91bmRpbmdfaWQiOjF9.d2FpdC1xcg"
    }
}
