/*
 * Drives the OV session dialog inside the running MainActivity and checks which session
 * SessionManager ends up holding. Each test opens the dialog by posting it on the EventBus and
 * picks a type by its text. It then either types a bus number into the vehicle picker or taps an
 * entry from a list, and polls until the session is active with the expected model class. The bus
 * tests first change the backend's vehicle state, so one number yields one vehicle, two vehicles,
 * or one far away.
 */
package nl.torravio.wait.places

import android.location.LocationManager
import android.view.View
import app.state.ConfirmDialogArgs
import com.google.android.material.textfield.TextInputLayout
import nl.torravio.wait.R
import nl.torravio.wait.backend.Moving
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.SessionPingTimerTask
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.ui.sessions.indicator.SessionIndicatorFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionDialogFragment
import nl.torravio.wait.ui.sessions.ov.OVSessionVehiclePicker
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** An OV session: a bus by its number (one, several, none, too far), a train from the list, a bus stop. */
@RunWith(RobolectricTestRunner::class)
class OvSessionTest : PlacesTestBase() {

    private fun open(type: String) {
        // The dialog shows only after the looper settles, so the wait for the type's text must
        // come before the tap; tap fails at once when nothing shows the text.
        EventBus.getDefault().post(ConfirmDialogArgs(OVSessionDialogFragment()))
        Places.waitForText(type)
        Places.tap(type)
    }

    private fun submitBus(number: String) {
        open("Bus")
        // The picker's view exists only once the fragment is added and created; requireView on the
        // next line would throw if it ran earlier.
        Places.waitUntil("vehicle picker") { Places.fragment<OVSessionVehiclePicker>(activity)?.view != null }
        Places.fragment<OVSessionVehiclePicker>(activity)!!.requireView().findViewById<TextInputLayout>(R.id.inputId).editText!!.setText(number)
        Places.tap("Start")
    }

    private fun waitForSession(check: () -> Boolean) =
        Places.waitUntil("session") { SessionManager.getInstance().sessionActive.value == true && check() }

    @Test
    fun busNumberOfOneVehicleAsksToConfirmItAndStartsTheSession() {
        submitBus("2041")
        Places.waitForText("Is this your bus?")
        assertTrue(Places.texts().containsAll(listOf("2", "Nieuw Sloten")))
        Places.tap("Select")
        waitForSession { SessionManager.getInstance().session is WaitOVSession }
        Places.waitUntil("dialog closed") { Places.fragment<OVSessionDialogFragment>(activity) == null }
    }

    @Test
    fun busNumberOfSeveralVehiclesAsksWhichOne() {
        val first = backend.state.ovVehicles.getValue("1")
        // A second vehicle copied from vehicle 1 with a new id and destination, placed at 52.3733,
        // 4.8928, about 26 m from the Dam fix at 52.3731, 4.8926; the test expects the number to
        // match both.
        backend.state.ovVehicles["3"] = Moving("3", 52.3733, 4.8928, first.timestamp, first.data + mapOf("id" to 3.0, "destination" to "Centraal Station"))
        submitBus("2041")
        Places.waitForText("Which bus are you in?")
        assertTrue(Places.texts().containsAll(listOf("Nieuw Sloten", "Centraal Station")))
        Places.tap("Select")
        waitForSession { SessionManager.getInstance().session is WaitOVSession }
    }

    @Test
    fun unknownNumberSaysSo() {
        submitBus("9999")
        Places.waitForText("No vehicle with this number is known")
    }

    @Test
    fun vehicleTooFarAwayIsRefused() {
        // Moves vehicle 1 to 52.09, 5.11, about 35 km from the Dam fix (0.28° of latitude, 0.22°
        // of longitude), so the picker still offers it but selecting it is refused.
        backend.state.moveVehicle("ov", "1", 52.09, 5.11)
        submitBus("2041")
        Places.waitForText("Is this your bus?")
        Places.tap("Select")
        Places.waitForText("Too far away")
        // != true holds for false and for null alike, so this only shows that no session was
        // started.
        assertTrue(SessionManager.getInstance().sessionActive.value != true)
    }

    @Test
    fun trainFromTheListStartsTheSession() {
        Places.fixAt(52.3791, 4.9003)
        open("Train")
        Places.waitForText("Nijmegen")
        Places.tap("Nijmegen")
        waitForSession { SessionManager.getInstance().session is WaitInfoPlusTrainSession }
    }

    @Test
    fun busStopFromTheListStartsTheSession() {
        Places.fixAt(52.3791, 4.9003)
        open("Bus stop")
        Places.waitForText("Amsterdam Centraal")
        // The list shows each stop's distance from the fix set above; 0.0 km puts Amsterdam
        // Centraal at that fix to one decimal of a kilometre.
        assertTrue("0.0 km" in Places.texts())
        Places.tap("Amsterdam Centraal")
        // The app takes the station session up: indicator on, pings to the server.
        waitForSession { SessionManager.getInstance().session is WaitOVStationSession }
        Places.waitUntil("picker closed") { Places.fragment<OVSessionDialogFragment>(activity) == null }
        Places.waitUntil("indicator on") { Places.fragment<SessionIndicatorFragment>(activity)?.view?.findViewById<View>(R.id.indicator)?.visibility == View.VISIBLE }
        // The ping task is run once on the test thread rather than waiting for the session's ping
        // timer.
        SessionPingTimerTask(SessionManager.getInstance()).run()
        // backend.requests records each request as method, path and status, so this also checks
        // that the server answered 200.
        Places.waitUntil("ping") { "POST /api/v1/wait/session/ping -> 200" in backend.requests }
    }

    @Test
    fun aFixAfterTheTrainPickerClosedIsLeftAlone() {
        // No fix known yet: the picker waits for the next one.
        val lm = activity.getSystemService(LocationManager::class.java)
        // Clearing the last known location on both providers leaves the picker without a fix, so
        // it has to wait for a new one.
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { shadowOf(lm).setLastKnownLocation(it, null) }
        open("Train")
        Places.waitUntil("train picker") { Places.fragment<OVSessionVehiclePicker>(activity)?.view != null }
        Places.fragment<OVSessionVehiclePicker>(activity)!!.requireView().findViewById<View>(R.id.closePickerButton).performClick()
        Places.waitUntil("picker closed") { Places.fragment<OVSessionVehiclePicker>(activity) == null }
        // A fix arriving after the picker closed must not act on the dialog: after 500 ms of
        // settling the OV dialog is still added.
        Places.fixAt(52.3791, 4.9003)
        Places.settle(500)
        assertTrue(Places.fragment<OVSessionDialogFragment>(activity) != null)
    }
}
