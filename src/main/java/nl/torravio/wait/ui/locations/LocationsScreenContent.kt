/*
 * Composable that stacks the locations screen in one full-size Box, drawn back to front: the map
 * fragment container, the gradient header, then a padded column with the button row and the GTFS
 * button. It owns no state; the mutable states come from the caller, so the fragment references
 * the binders set are shared with whoever holds them. The map binder, the search action and the
 * locate action all receive the same locationsMapFragment state.
 */
package nl.torravio.wait.ui.locations

import android.location.Location
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.FragmentManager
import nl.torravio.wait.databinding.LocationsMapFragmentContainerBinding
import nl.torravio.wait.databinding.ViewGtfsFloatingButtonContainerBinding
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.ui.gtfs.GTFSFloatingButtonFragment

/**
 * The content behind the locations sheet: the map, with the gradient header over it holding the
 * menu, search and locate buttons, and the GTFS button below them.
 */
@Composable
fun LocationsScreenContent(
    locationsMapFragment: MutableState<LocationsMapFragment?>,
    showSearch: MutableState<Boolean>,
    surroundings: List<MapSurrounding>?,
    currentLocation: MutableState<Location?>,
    parentFragmentManager: FragmentManager,
    gtfsButtonFragment: MutableState<GTFSFloatingButtonFragment?>,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        // Placed first so it sits under everything else; LocationsMapViewBinder runs as the update
        // step with the shared fragment state.
        AndroidViewBinding(
            LocationsMapFragmentContainerBinding::inflate,
            modifier = Modifier.fillMaxSize(),
            update = LocationsMapViewBinder(locationsMapFragment),
        )
        GradientHeader()
        Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = PostLocationsEvent) { MenuIcon() }
                // The weighted spacer takes the leftover width, keeping menu at the left and
                // pushing search and locate to the right edge.
                Spacer(Modifier.weight(1f))
                IconButton(onClick = ShowSearchAction(locationsMapFragment, showSearch)) { SearchIcon(surroundings) }
                // LocateHintIcon(currentLocation) returns a function that is invoked here, rather
                // than being called as a composable itself.
                IconButton(onClick = MoveCameraToLastPoint(locationsMapFragment)) { LocateHintIcon(currentLocation)() }
            }
            // Inside the column after the row, so the GTFS button sits below the header buttons,
            // aligned to the end.
            AndroidViewBinding(
                ViewGtfsFloatingButtonContainerBinding::inflate,
                modifier = Modifier.align(Alignment.End).wrapContentSize(),
                update = GtfsFabSetup(parentFragmentManager, gtfsButtonFragment),
            )
        }
    }
}
