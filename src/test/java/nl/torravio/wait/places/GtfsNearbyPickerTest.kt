/*
 * Exercises the GTFS nearby picker on the activity from PlacesTestBase. openPicker moves two
 * vehicles near the Dam, switches tabs by posting SetSelectedBottomTabEvent, taps the floating
 * button and waits for the stop named Dam. waitForSession then waits both for an active session of
 * the expected kind and for the picker to close, because a pick must do both.
 */
package nl.torravio.wait.places

import android.view.View
import events.SetSelectedBottomTabEvent
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The GTFS nearby picker, opened from the locations page's button: what is in range, the type filter, picking, the downtime banner. */
@RunWith(RobolectricTestRunner::class)
class GtfsNearbyPickerTest : PlacesTestBase() {

    private fun openPicker() {
        // Tram 2 and the IC pass by the Dam.
        backend.state.moveVehicle("gtfs", "trip-2-1201", 52.3733, 4.8929)
        backend.state.moveVehicle("gtfs", "trip-ic-3045", 52.3736, 4.8934)
        EventBus.getDefault().post(SetSelectedBottomTabEvent())
        // The button is looked up until it exists, because the tab switch lands asynchronously.
        Places.waitUntil("GTFS button") { activity.findViewById<View>(R.id.floatingActionButton) != null }
        activity.findViewById<View>(R.id.floatingActionButton).performClick()
        Places.waitForText("Dam")
    }

    private fun waitForSession(check: () -> Boolean) {
        Places.waitUntil("session") { SessionManager.getInstance().sessionActive.value == true && check() }
        // The picker dismisses itself once a pick has started a session.
        Places.waitUntil("picker closed") { Places.fragment<GTFSNearbyPickerDialogFragment>(activity) == null }
    }

    @Test
    fun typeFilterNarrowsTheListAndPickingAVehicleStartsItsSession() {
        openPicker()
        assertTrue(Places.texts().containsAll(listOf("Nieuw Sloten", "Utrecht Centraal")))
        Places.tap("Train")
        // With the filter on trains, the tram and the stop drop out of the list.
        Places.waitUntil("train only") { "Nieuw Sloten" !in Places.texts() }
        assertFalse("Dam" in Places.texts())
        Places.tap("Utrecht Centraal")
        waitForSession { SessionManager.getInstance().session is WaitGTFSVehicleSession }
    }

    @Test
    fun pickingAStopStartsItsSession() {
        openPicker()
        Places.tap("Dam")
        waitForSession { SessionManager.getInstance().session is WaitGTFSStopSession }
    }

    @Test
    fun downtimeBannerShowsWhileGtfsIsDown() {
        // Giving the backend a down compensation makes the picker show its text as a banner.
        backend.state.gtfsDownCompensation = mapOf("down_text" to "Reistijden liggen eruit: lees gratis", "down_compensation_url" to "https://link.vendor.example/down")
        openPicker()
        Places.waitForText("Reistijden liggen eruit: lees gratis")
    }
}
