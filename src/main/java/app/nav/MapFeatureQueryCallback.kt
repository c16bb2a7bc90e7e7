/*
 * Resolves the result of a map feature query to a MapLocation and reports it to the
 * LocationsMapFragment. The source of the first queried feature picks which view-model list to
 * search and which property to match. No hit, an unknown source, an empty list or no match all
 * report null.
 */
package app.nav

import com.mapbox.bindgen.Expected
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.QueryFeaturesCallback
import java.io.Serializable
import nl.torravio.wait.models.map.MapLocation
import nl.torravio.wait.ui.locations.LocationsMapFragment

// The map's tap query callback: first is the LocationsMapFragment
class MapFeatureQueryCallback(
    val first: Any,
    val second: Serializable
) : QueryFeaturesCallback {

    override fun run(expected: Expected<String, List<QueriedFeature>>) {
        val fragment = first as LocationsMapFragment
        // An error yields an empty list; only the first feature hit counts.
        val feature = expected.getValueOrElse { emptyList() }.firstOrNull()
        if (feature != null) {
            val properties = feature.feature
            // Example: a map-stops-source feature with stop_id "12" passes the stop whose stopId
            // is "12", or null if stops has no value yet.
            val locationFeature: MapLocation? = when (feature.source) {
                "map-stops-source" -> {
                    val stopId = properties.getStringProperty("stop_id")
                    fragment.viewModel.stops.value?.find { it.stopId == stopId }
                }
                "map-vehicles-source" -> {
                    val tripId = properties.getStringProperty("trip_id")
                    fragment.viewModel.vehicles.value?.find { it.tripId == tripId }
                }
                "map-surroundings-source" -> {
                    // The number property is truncated to Int before matching, so 42.7 matches id
                    // 42.
                    val id = properties.getNumberProperty("id").toInt()
                    fragment.viewModel.surroundings.value?.find { it.id == id }
                }
                else -> null
            }
            fragment.onMapLocationClicked(locationFeature)
        } else {
            fragment.onMapLocationClicked(null)
        }
    }
}
