/*
 * Checks the session screens the app shows over MainActivity: the indicator, the session wall, its
 * info screen and the payment wall. The wall and payment wall are opened by posting a
 * ConfirmDialogArgs on the EventBus, and taps go by visible text through Places. Each wall test
 * follows one button and then waits until the expected fragments are added or gone. The indicator
 * test instead moves the device's fix and lets SessionManager start a session on its own.
 */
package nl.torravio.wait.places

import android.view.View
import app.state.ConfirmDialogArgs
import com.google.android.material.bottomnavigation.BottomNavigationView
import nl.torravio.wait.R
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.ui.contact.ContactFragment
import nl.torravio.wait.ui.gtfs.GTFSNearbyPickerDialogFragment
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.indicator.SessionIndicatorFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallInfoDialogFragment
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The session indicator, the session wall with its info screen, and the payment wall. */
@RunWith(RobolectricTestRunner::class)
class SessionScreensTest : PlacesTestBase() {

    private fun showWall() {
        // The wall is opened as for a GPS timeout during a magazine session; its title text
        // showing marks it ready for taps.
        EventBus.getDefault().post(ConfirmDialogArgs(SessionWallDialogFragment.newInstance(SessionManager.TimeoutType.GPS, LiteratureType.MAGAZINE, null)))
        Places.waitForText("You left the Wait location")
    }

    @Test
    fun indicatorLightsUpWhenASessionStartsAtAPlace() {
        Places.waitUntil("indicator") { Places.fragment<SessionIndicatorFragment>(activity)?.view != null }
        val indicator = Places.fragment<SessionIndicatorFragment>(activity)!!.requireView()
        // At the launch fix the device is 220 m from the café, outside its range, so only the
        // inactive indicator shows.
        assertEquals(View.VISIBLE, indicator.findViewById<View>(R.id.indicatorInactive).visibility)
        // At this fix the test expects the café to be in range, so a session starts without any
        // tap.
        Places.fixAt(52.3740, 4.8897)
        Places.waitUntil("session at the café") { SessionManager.getInstance().sessionActive.value == true }
        Places.waitUntil("indicator on") { indicator.findViewById<View>(R.id.indicator).visibility == View.VISIBLE }
        // The session id is also published on sessionIdLiveData, here as 1.
        assertEquals(1, SessionManager.getInstance().sessionIdLiveData.value)
    }

    @Test
    fun sessionWallButtonsAndInfoScreenLeadWhereTheySay() {
        showWall()
        Places.tap("I am on public transport")
        Places.waitForText("Nearby stops and vehicles")
        // The picker is dismissed directly and its removal awaited, so the next taps start again
        // from the wall.
        Places.fragment<GTFSNearbyPickerDialogFragment>(activity)!!.dismiss()
        Places.waitUntil("picker closed") { Places.fragment<GTFSNearbyPickerDialogFragment>(activity) == null }

        Places.tap("How does it work?")
        Places.waitForText("How does Wait work?")
        // Show locations must close the info screen and the wall, then select the locations tab.
        Places.tap("Show locations")
        Places.waitUntil("walls closed") {
            Places.fragment<SessionWallDialogFragment>(activity) == null && Places.fragment<SessionWallInfoDialogFragment>(activity) == null
        }
        assertEquals(R.id.navigation_locations, activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)
    }

    @Test
    fun infoScreenContactButtonOpensTheContactForm() {
        showWall()
        Places.tap("How does it work?")
        Places.waitForText("Contact form")
        // The contact button must open ContactFragment and close both walls in the same step.
        Places.tap("Contact form")
        Places.waitUntil("contact form, walls closed") {
            Places.fragment<ContactFragment>(activity) != null && Places.fragment<SessionWallDialogFragment>(activity) == null &&
                Places.fragment<SessionWallInfoDialogFragment>(activity) == null
        }
    }

    @Test
    fun sessionWallCloseButtonClosesIt() {
        showWall()
        Places.tap("Close")
        Places.waitUntil("wall closed") { Places.fragment<SessionWallDialogFragment>(activity) == null }
    }

    @Test
    fun paymentWallStaysWhenNoAdIsFilled() {
        EventBus.getDefault().post(ConfirmDialogArgs(PaymentWallDialogFragment()))
        Places.waitForText("Watch an ad")
        Places.tap("Watch an ad")
        // 2500 ms gives the ad time to load; none is filled here, so the wall stays and its ad
        // button stays visible.
        Places.settle(2500)
        assertNotNull(Places.fragment<PaymentWallDialogFragment>(activity))
        assertEquals(View.VISIBLE, Places.fragment<PaymentWallDialogFragment>(activity)!!.requireView().findViewById<View>(R.id.adButton).visibility)
    }
}
