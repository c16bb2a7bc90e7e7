/*
 * Shows the book list with a running session and checks the ad slot placed before the third book.
 * bookList sets up the whole case in order: it adds a third book, optionally gives the user a
 * subscription, logs in, and puts the first start 11 minutes back. It then refreshes premium,
 * fixes a location with permission granted, and launches the app on the read tab. Finally it waits
 * until the banner's job is done and its ad container holds one view. The tests vary the server's
 * house ads or the subscription. tearDown resets the singletons that outlive each test.
 */
package nl.torravio.wait.services

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomnavigation.BottomNavigationView
import io.paperdb.Paper
import nl.torravio.wait.R
import nl.torravio.wait.TestWaitApp
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.PremiumManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.views.IHABannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** House ads in the book list while a session runs, 10 minutes after the first start (on a tall
 * screen, so that the slot is laid out). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1600dp")
class AdsTest {
    private val backend = TestWaitApp.backend

    /**
     * The server's tables are mutable lists of row maps, so a test can add or clear rows before
     * the app asks for them.
     */
    @Suppress("UNCHECKED_CAST")
    private fun data(key: String) = backend.state.data[key] as MutableList<Map<String, Any?>>

    /** The book list (three books here, so a slot comes before the third) once it settled. */
    private fun bookList(subscribed: Boolean = false): IHABannerView? {
        // A copy of the first book row with id, name and score overridden (the right-hand map wins
        // on equal keys), giving the list its third book.
        data("literatures") += data("literatures").first { it["type"] == "books" } + mapOf("id" to 6, "name" to "Derde boek", "score" to 1)
        // Subscribed until one day (86 400 000 ms) after the server's clock.
        if (subscribed) backend.state.users[1]!!.subscriptionUntil = backend.state.clock.now() + 86_400_000L
        Services.login()
        // The first start lies 11 minutes back, past the 10 minutes after which the slot is used.
        Paper.book().write("initial_timestamp", System.currentTimeMillis() - 11 * 60_000L)
        PremiumManager.getInstance().updatePremium()
        // Waits until the app's premium state matches what the server was told.
        Services.until { PremiumManager.getInstance().hasPremium.value == subscribed }
        GpsLocationTracker.getInstance().onLocationChanged(Location("gps").apply { latitude = 51.0; longitude = 4.0; accuracy = 10f })
        // location on and allowed: the list shows no location notice, and the house ads know where
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).apply {
            setLocationEnabled(true)
            listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).forEach { setProviderEnabled(it, true) }
        }
        // Kept so tearDown can put the GPS access state back.
        accessBefore = GpsLocationTracker.getInstance().gpsAccessState.value
        val controller = Services.launch()
        GpsLocationTracker.getInstance().updateGpsState()
        // a session runs (the session starts have their own tests)
        SessionManager.getInstance().sessionActive.value = true
        controller.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_read
        // First waits for the banner's load to finish, then for its container to hold exactly one
        // view, house ad or banner.
        Services.until { banner(controller.get().window.decorView)?.model?.job?.isCompleted == true }
        Services.until { banner(controller.get().window.decorView)?.findViewById<ViewGroup>(R.id.adContainer)?.childCount == 1 }
        return banner(controller.get().window.decorView)
    }

    /**
     * Depth-first search of the view tree; returns the first IHABannerView found, or null if there
     * is none.
     */
    private fun banner(v: View): IHABannerView? =
        v as? IHABannerView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { banner(g.getChildAt(it)) } }

    @Test
    fun houseAdFromTheServerInTheList() {
        // the slot before the third of three items asks for category C, as an image or a GIF
        data("iha") += listOf("IMAGE", "GIF").mapIndexed { i, type -> mapOf("id" to 4 + i, "category" to "C", "type" to type, "url" to null, "colour" to "ffb703") }
        val banner = bookList()!!
        val ad = banner.model!!
        // Either of the two rows added above may be chosen.
        assertTrue(ad.iha!!.id in listOf(4, 5))
        // The container's view is the image view when there is one, otherwise the GIF view.
        assertSame(ad.imageView ?: ad.gifView, banner.findViewById<ViewGroup>(R.id.adContainer).getChildAt(0))
        assertTrue(backend.requests.any { it.startsWith("POST /api/v1/wait/iha/retrieve -> 200") })
    }

    @Test
    fun aSubscriberSeesNoAds() {
        assertNull(bookList(subscribed = true))
        // With a subscription no house ad is even requested.
        assertEquals(0, backend.requests.count { "iha/retrieve" in it })
    }

    @Test
    fun noHouseAdLeavesTheSlotToTheBanner() {
        data("iha").clear()
        val ad = bookList()!!.model!!
        assertNull(ad.iha)
        // Without a house ad, the banner's adView is the first child of its parent.
        assertSame(ad.adView, ad.adView!!.parent?.let { (it as ViewGroup).getChildAt(0) })
    }

    private var accessBefore: GPSAccessState? = null

    /**
     * The session flag, premium, location and access state live in singletons shared with later
     * tests, so each is reset here.
     */
    @After
    fun tearDown() {
        SessionManager.getInstance().sessionActive.value = false
        Services.end()
        PremiumManager.getInstance().premium.value = false
        GpsLocationTracker.getInstance().locationUpdates.value = null
        GpsLocationTracker.getInstance().lastLocation = null
        GpsLocationTracker.getInstance().gpsAccessState.value = accessBefore
    }
}
