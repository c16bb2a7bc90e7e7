package nl.torravio.wait.odd

import com.karumi.dexter.DexterActivity
import nl.torravio.wait.Screen
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.models.GPSAccessState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PermissionErrorTest {

    /** A location-permission request that fails (one is already running) goes to the tracker's
     * error listener, which re-reads the access state. */
    @Test
    fun failedPermissionRequestRereadsTheAccessState() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        Screen.settle(1000)
        val tracker = GpsLocationTracker.getInstance()
        tracker.requestPermissions(activity)
        val dexterIntent = shadowOf(activity).nextStartedActivity
        assertEquals(DexterActivity::class.java.name, dexterIntent.component?.className)

        tracker.gpsAccessState.value = GPSAccessState.NOT_DETERMINED
        tracker.requestPermissions(activity)
        assertNotEquals(GPSAccessState.NOT_DETERMINED, tracker.gpsAccessState.value)

        // ends the running request, so later requests in this process start afresh
        Robolectric.buildActivity(DexterActivity::class.java, dexterIntent).setup().destroy()
        controller.pause().stop().destroy()
    }
}
