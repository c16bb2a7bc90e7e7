/*
 * Passes the map fragment hosted in an inflated container binding to shared Compose state; it is
 * used as a function that takes the binding.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.runtime.MutableState
import nl.torravio.wait.databinding.LocationsMapFragmentContainerBinding

class LocationsMapViewBinder(
    private val locationsMapFragment: MutableState<LocationsMapFragment?>
) : (LocationsMapFragmentContainerBinding) -> Unit {
    override fun invoke(thisRef: LocationsMapFragmentContainerBinding) {
        // Each call overwrites any earlier value, so the state holds the fragment from the latest
        // binding.
        locationsMapFragment.value = thisRef.fragmentContainer.getFragment<LocationsMapFragment>()
    }
}
