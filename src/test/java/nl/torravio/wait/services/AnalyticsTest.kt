package nl.torravio.wait.services

import com.bugsnag.android.Bugsnag
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.torravio.wait.R
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {

    @After
    fun end() = Services.end()

    /** Crash reports are started with the app: they know the signed-in user and keep the
     * breadcrumbs the screens leave. */
    @Test
    fun crashReportsKnowTheUserAndTheScreensBreadcrumbs() {
        Services.login()
        val controller = Services.launch()
        controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_read
        assertTrue(Services.until { Bugsnag.getBreadcrumbs().any { it.message == "Updated Literature" } })
        assertTrue(Services.until { Bugsnag.getUser().id == "1" })
    }
}
