package nl.torravio.wait.services

import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.repositories.LoginRepository
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/** What the services tests do to the running app: log in, start MainActivity, wait for a state. */
object Services {
    /** Signs the data set's user in (in place of the anonymous account of the start). */
    fun login() = runBlocking(Dispatchers.IO) {
        LoginRepository.logout()
        LoginRepository.getInstance().login("demo@example.org", "demo1234")
    }

    private var controller: ActivityController<MainActivity>? = null

    /** MainActivity past the introduction; each test class ends it in its @After with [end]. */
    fun launch(): ActivityController<MainActivity> {
        Paper.book().write("introduction_done", true)
        Paper.book().write("main_tutorial", true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { controller = it; Screen.settle(1000) }
    }

    fun end() {
        controller?.pause()?.stop()?.destroy()
        controller = null
        Screen.settle()
    }

    /** Lets the app's threads and main looper run until [done] holds (at most 5 s). */
    fun until(done: () -> Boolean): Boolean {
        for (i in 0 until 100) {
            if (done()) return true
            Thread.sleep(50)
            Screen.settle(50)
        }
        return done()
    }
}

/** Every fragment under [fm], children included. */
fun fragments(fm: androidx.fragment.app.FragmentManager): List<androidx.fragment.app.Fragment> =
    fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }
