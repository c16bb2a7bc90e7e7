package nl.torravio.wait.account

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.SystemClock
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import nl.torravio.wait.models.literature.LiteratureOrder
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LiteratureRepository
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.runBlocking
import nl.torravio.wait.R
import nl.torravio.wait.Screen
import nl.torravio.wait.repositories.LoginRepository
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Preconditions the account area's tests share. */
object AccountFlows {
    /** Logs the data set's demo user in (10 content credits). */
    fun logInAsDemo() {
        runBlocking { LoginRepository.getInstance().login("demo@example.org", "demo1234") }
        Screen.settle()
    }

    /** Picks an item of the drawer menu, as the user does. */
    fun openDrawerItem(activity: FragmentActivity, id: Int) {
        activity.findViewById<NavigationView>(R.id.drawer_nav_view).menu.performIdentifierAction(id, 0)
        Screen.settle()
    }

    /** Opens the issues of magazine [id], as a tap on it in the magazines grid does. */
    fun openIssues(activity: FragmentActivity, id: Int) {
        val item = runBlocking { LiteratureRepository.getInstance().getContent(1, LiteratureType.MAGAZINE, LiteratureOrder.SCORE) }
            .data!!.literatures.first { it.id == id }
        val container = activity.supportFragmentManager.findFragmentById(R.id.foregroundFragment)!!.childFragmentManager.primaryNavigationFragment!!
        (container.childFragmentManager.findFragmentById(R.id.nav_host_fragment_container) as NavHostFragment).navController
            .navigate(R.id.magazineIterationsFragment, bundleOf("literatureItem" to item))
        Screen.settle()
    }

    /**
     * On a device the merged manifest's androidx-startup provider attaches ProcessLifecycleOwner to
     * the app at process start (WaitApp's foreground/background state follows it); Robolectric
     * creates providers only on request, and ProcessLifecycleOwner outlives the test's app: attach
     * it to this test's app, as that provider's initializer does.
     */
    fun attachProcessLifecycle() {
        ProcessLifecycleOwner::class.java.getMethod("init\$lifecycle_process_release", Context::class.java)
            .invoke(null, RuntimeEnvironment.getApplication())
    }

    /** Location is allowed and on, and the device reports a fix at [lat], [lng]. */
    fun deviceAt(lat: Double, lng: Double) {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setLocationEnabled(true)
        for (provider in listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)) {
            shadowOf(lm).setProviderEnabled(provider, true)
            shadowOf(lm).simulateLocation(Location(provider).apply {
                latitude = lat; longitude = lng; accuracy = 10f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
        }
    }
}
