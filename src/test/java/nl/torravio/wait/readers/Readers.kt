package nl.torravio.wait.readers

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.backend.Backend
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteratureOrder
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LiteratureRepository
import org.robolectric.Robolectric

/** The readers tests' way into the running app: the backend, MainActivity, a session, the readers' destinations. */
class Readers {
    val backend: Backend = TestWaitApp.backend

    // The introduction of the first run is done: the app opens on home.
    init {
        Paper.book().write("introduction_done", true)
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()

    init {
        Screen.settle(500)
        // The reader of the data set logs in (the app's e-mail login).
        runBlocking { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        Screen.settle(300)
    }

    /** The NavController of the home screen's content host, which holds the readers' destinations. */
    val nav: NavController
        get() {
            val host = activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment) as NavHostFragment
            val container = host.childFragmentManager.primaryNavigationFragment!!
            return (container.childFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment).navController
        }

    /** The fragment shown by the content host. */
    val shown: Fragment?
        get() = nav.currentDestination?.let {
            val host = activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment) as NavHostFragment
            val container = host.childFragmentManager.primaryNavigationFragment!!
            (container.childFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment).childFragmentManager.primaryNavigationFragment
        }

    /** The catalogue item [id] of [type], as the content grid gets it from the server. */
    fun item(type: LiteratureType, id: Int): LiteratureItem = runBlocking {
        LiteratureRepository.getInstance().getContent(1, type, LiteratureOrder.SCORE).data!!.literatures.first { it.id == id }
    }

    /**
     * Starts a session at the premium place of the data set (Bibliotheek Oosterdok), as the GPS flow
     * does when it finds the reader there: the server knows the position, the app starts the
     * session (off the main thread: it posts to it).
     */
    fun startSession() {
        synchronized(backend.state) { backend.state.report(backend.state.users[1], 52.3760, 4.9085, 10.0) }
        CoroutineScope(Dispatchers.IO).launch { SessionManager.getInstance().startSurroundingSession(2) }
        check(waitFor { SessionManager.getInstance().sessionActive.value == true })
    }

    fun open(destination: Int, item: LiteratureItem) {
        nav.navigate(destination, Bundle().apply { putParcelable("literatureItem", item) })
        Screen.settle(500)
    }

    /** Settles the main looper until [done] holds (network and decoding run on other threads). */
    fun waitFor(timeoutMs: Long = 30_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            Screen.settle(100)
            if (done()) return true
            Thread.sleep(50)
        }
        return done()
    }

    fun roots(): List<View> = Screen.roots()

    fun texts(): List<String> = Screen.windowTexts()

    /** Clicks the view showing [text] in the top-most window that has it. */
    fun tap(text: String) {
        fun find(v: View): View? {
            if (v.visibility != View.VISIBLE) return null
            if (v is TextView && v.text?.toString() == text) return v
            if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i))?.let { return it }
            return null
        }
        roots().reversed().firstNotNullOf { find(it) }.performClick()
        Screen.settle(300)
    }

    /** Ends the activity and the session (its timers would run into later tests). */
    fun close() {
        controller.pause().stop().destroy()
        Screen.settle()
        if (SessionManager.getInstance().sessionActive.value == true) {
            CoroutineScope(Dispatchers.IO).launch { SessionManager.getInstance().stopSession(true) }
            waitFor { SessionManager.getInstance().sessionActive.value != true }
        }
    }
}
