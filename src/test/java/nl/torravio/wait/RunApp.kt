package nl.torravio.wait

import nl.torravio.wait.activities.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import java.io.File

/**
 * The app's start under Robolectric (README: "Run the app"): starts the backend stand-in
 * (stubs/server, which points the app at itself through "wait.host"), launches MainActivity, lets it settle,
 * prints what the screen shows and saves target/screen.png. Not a test: surefire runs it only when
 * named with -Dtest=RunApp. The application is created lazily (when the activity is built), so the
 * backend is up, and "wait.host" set, before WaitApp.onCreate makes its first calls.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class RunApp {
    @Test
    fun run() {
        val backend = TestWaitApp.backend
        println("=== backend: ${backend.url} ===")
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        Screen.settle(System.getProperty("wait.settleMillis", "3000").toLong())
        val activity = controller.get()
        println("=== screen: ${activity.javaClass.simpleName} ===")
        Screen.texts(activity).forEach { println("  $it") }
        val png = File("target/screen.png")
        if (Screen.screenshot(activity, png)) println("=== screenshot: ${png.absolutePath}")
        println("=== backend requests ===")
        backend.requests.toList().forEach { println("  $it") }
        backend.shutdown()
    }
}
