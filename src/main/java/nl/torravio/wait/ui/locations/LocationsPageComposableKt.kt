/*
 * Builds the locations screen: a map content area under a transparent bottom sheet, with an
 * optional search overlay drawn above both. Remembered MutableState holders (current location, map
 * fragment, GTFS button fragment, search flag) are shared with the child composables, while
 * surroundings, session id, session activity and GPS access come from LiveData observed as Compose
 * state. On each resume the page asks the GPS tracker for a location update. The listener then
 * reads the tracker's location until it is non-null, calls getMapSurroundings on the view model,
 * moves the map camera there and re-shows the session's surrounding if it is among the loaded
 * ones. A search pick goes through onSurroundingSelected, which shows it on the map and collapses
 * the sheet.
 */
package nl.torravio.wait.ui.locations

import android.location.Location

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.BottomSheetScaffold
import androidx.compose.material.BottomSheetState
import androidx.compose.material.BottomSheetValue
import androidx.compose.material.rememberBottomSheetScaffoldState
import androidx.compose.material.rememberBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import com.mapbox.geojson.Point

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import nl.torravio.wait.listeners.OnLocationUpdatedListener

import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.ui.gtfs.GTFSFloatingButtonFragment
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.theme.WaitTheme

@Composable
fun LocationsPageComposable(
    modifier: Modifier = Modifier,
    viewModel: LocationsMapViewModel = viewModel(),
    parentFragmentManager: FragmentManager,
) {
    val coroutineScope = rememberCoroutineScope()
    // Starts as null and is passed to both the sheet and the screen content, so both see each
    // location the listener writes.
    val currentLocation = remember { mutableStateOf<Location?>(null) }
    // Stays null until a child stores the map fragment; every call made on it through ?. is
    // skipped while it is null.
    val locationsMapFragment = remember { mutableStateOf<LocationsMapFragment?>(null) }
    val surroundings by viewModel.surroundings.observeAsState()
    val activeSurrounding by SessionManager.getInstance().sessionIdLiveData.observeAsState()
    val inSession by SessionManager.getInstance().sessionActive.observeAsState()
    val gpsAccessState by GpsLocationTracker.getInstance().gpsAccessState.observeAsState()
    val gtfsButtonFragment = remember { mutableStateOf<GTFSFloatingButtonFragment?>(null) }
    val showSearch = remember { mutableStateOf(false) }
    // The sheet starts collapsed; the scaffold wraps this same state object, so collapse() in
    // onSurroundingSelected acts on the visible sheet.
    val sheetState = rememberBottomSheetState(BottomSheetValue.Collapsed)
    val sheetScaffoldState = rememberBottomSheetScaffoldState(bottomSheetState = sheetState)
    val context = LocalContext.current

    // The request is made on every ON_RESUME, so each resume registers a further listener with the
    // tracker.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                GpsLocationTracker.getInstance()
                    .requestLocationUpdate(object : OnLocationUpdatedListener {
                        override fun onLocationUpdated(location: Location) {
                            // The callback's location is shown at once and later replaced by the
                            // value read from locationUpdatesView.
                            currentLocation.value = location
                            coroutineScope.launch {
                                delay(1)
                                var lastKnownLocation =
                                    GpsLocationTracker.getInstance().locationUpdatesView.await()
                                // Poll the tracker until it reports a location.
                                while (lastKnownLocation == null) {
                                    lastKnownLocation =
                                        GpsLocationTracker.getInstance().locationUpdatesView.await()
                                    // The retry loop waits 100 ms between reads and ends only on a
                                    // non-null value, so the camera and surrounding steps never
                                    // run while the tracker has no location; the scope comes from
                                    // rememberCoroutineScope, so leaving the composition cancels
                                    // the loop.
                                    delay(100)
                                }
                                currentLocation.value = lastKnownLocation
                                println("lastKnownLocation: $lastKnownLocation")
                                viewModel.getMapSurroundings()
                                // Point.fromLngLat takes longitude before latitude, so the order
                                // here is required.
                                locationsMapFragment.value?.moveCamera(
                                    Point.fromLngLat(
                                        lastKnownLocation.longitude,
                                        lastKnownLocation.latitude
                                    ), false
                                )
                                // let also runs when the session id is null; each surrounding id
                                // is then compared with null.
                                SessionManager.getInstance().sessionIdLiveData.value.let {
                                    // find takes the first surrounding with a matching id; with no
                                    // match nothing is shown and the camera stays on the user's
                                    // location.
                                    viewModel.surroundings.await().find { surrounding ->
                                        surrounding.id == it
                                    }?.let { mapSurrounding ->
                                        locationsMapFragment.value?.showSurrounding(
                                            mapSurrounding, false
                                        )
                                    }
                                }
                            }
                        }
                    })
            }

            else -> {}
        }
    }

    // A second lifecycle observer is registered alongside the resume handler above.
    OnLifecycleEvent(onEvent = LocationsPageLifecycleObserver)

    WaitTheme {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {

            // The sheet peeks 200 dp and both sheet and scaffold backgrounds are transparent, so
            // the map content stays visible behind the sheet.
            BottomSheetScaffold(
                sheetContent = {
                    LocationsSheetContent(
                        parentFragmentManager,
                        surroundings,
                        activeSurrounding,
                        currentLocation,
                        coroutineScope,
                        locationsMapFragment,
                        sheetState,
                        gpsAccessState,
                        inSession,

                        )
                },
                scaffoldState = sheetScaffoldState,
                sheetElevation = 0.dp,
                sheetBackgroundColor = Color.Transparent,
                sheetPeekHeight = 200.dp,
                backgroundColor = Color.Transparent,
                content = {
                    LocationsScreenContent(
                        locationsMapFragment,
                        showSearch,
                        surroundings,
                        currentLocation,
                        parentFragmentManager,
                        gtfsButtonFragment,
                    )
                }
            )

            // Placed after the scaffold inside the Box, the search overlay is drawn on top of it;
            // its dismiss lambda clears the flag, which removes the overlay.
            if (showSearch.value) {
                // A null surroundings value becomes an empty list, so the search can open before
                // any surroundings have loaded.
                SurroundingListSearchComposable(
                    surroundings = surroundings.orEmpty().toList(),
                    onSurroundingSelected(coroutineScope, locationsMapFragment, sheetState)
                ) { showSearch.value = false }
            }
        }
    }
}

/**
 * A surrounding picked in the search: shown on the map (the camera flies to it) and the sheet
 * collapses so the map is in view.
 */
fun onSurroundingSelected(
    coroutineScope: CoroutineScope,
    locationsMapFragment: MutableState<LocationsMapFragment?>,
    sheetState: BottomSheetState,
): (MapSurrounding) -> Unit = { surrounding ->
    locationsMapFragment.value?.showSurrounding(surrounding, true)
    coroutineScope.launch { sheetState.collapse() }
}
