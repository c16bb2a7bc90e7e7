package nl.torravio.wait.places

import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import events.SetSelectedBottomTabEvent
import nl.torravio.wait.R
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** The locations tab: places, stops and vehicles from the server on the map, bubbles, locate, menu. */
@RunWith(RobolectricTestRunner::class)
class LocationsTabTest : PlacesTestBase() {

    private fun openTab(): MapView {
        EventBus.getDefault().post(SetSelectedBottomTabEvent())
        Places.waitUntil("map") { Places.find(activity.window.decorView, MapView::class.java) != null }
        val map = Places.find(activity.window.decorView, MapView::class.java)!!
        // The places, stops and vehicles from the server are on the map.
        Places.waitUntil("map sources") {
            listOf("map-surroundings-source", "map-stops-source", "map-vehicles-source").all { map.getMapboxMap().getStyle()?.styleSourceExists(it) == true }
        }
        return map
    }

    private fun tapOnMap(map: MapView, lat: Double, lng: Double) {
        val pixel = map.getMapboxMap().pixelForCoordinate(Point.fromLngLat(lng, lat))
        // Just above the point: the markers stand on it (anchored at their bottom).
        Places.tapAt(map, pixel.x.toFloat(), pixel.y.toFloat() - 4)
    }

    @Test
    fun placesStopsAndVehiclesFromTheServerAreOnTheMap() {
        val style = openTab().getMapboxMap().getStyle()!!
        fun features(source: String) = (style.getSource(source) as GeoJsonSource).features
        Places.waitUntil("vehicles") { features("map-vehicles-source").size == 2 }
        assertEquals(listOf("Café De Boekhoek", "Bibliotheek Oosterdok", "Kapper Knip"), features("map-surroundings-source").map { it.getStringProperty("name") })
        assertEquals(4, features("map-stops-source").size)
    }

    @Test
    fun listSheetShowsThePlacesByDistanceAndSearchFindsOne() {
        openTab()
        Places.waitForText("Café De Boekhoek")
        val names = listOf("Café De Boekhoek", "Bibliotheek Oosterdok", "Kapper Knip")
        // The sheet lists them farthest first (the page reverses the nearest-first list).
        assertEquals(names.reversed(), Places.texts().filter { it in names })
        assertTrue("0.2 km" in Places.texts())
        // A row's text column keeps its room beside the banner and the indicator column.
        assertTrue(Places.widthOf("Café De Boekhoek") > 0)

        Places.tap("Search")
        Places.typeInField("oosterdok")
        Places.tap("Bibliotheek Oosterdok")
        // The pick flies the map there and shows the place's bubble.
        Places.waitForText("Oosterdokskade 143, Amsterdam")
    }

    @Test
    fun tappingAStopOrVehicleShowsItsBubbleAndLocateReturnsToTheUser() {
        val map = openTab()
        tapOnMap(map, 52.3731, 4.8926)
        Places.waitForText("Dam")
        tapOnMap(map, 52.3745, 4.8950)
        Places.waitForText("Nieuw Sloten")

        map.getMapboxMap().setCamera(com.mapbox.maps.CameraOptions.Builder().center(Point.fromLngLat(5.1, 52.09)).build())
        Places.tap("Show my location")
        val center = map.getMapboxMap().cameraState.center
        assertTrue(abs(center.latitude() - DAM_LAT) < 0.001 && abs(center.longitude() - DAM_LNG) < 0.001)
    }

    @Test
    fun menuButtonOpensTheDrawer() {
        openTab()
        Places.tap("Close")
        Places.waitUntil("drawer open") { activity.findViewById<DrawerLayout>(R.id.rootContainer).isDrawerVisible(GravityCompat.START) }
    }
}
