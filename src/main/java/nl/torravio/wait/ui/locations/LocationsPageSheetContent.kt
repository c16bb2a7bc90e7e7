package nl.torravio.wait.ui.locations

import android.location.Location
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.BottomSheetState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.views.LocationAccessComposable

/**
 * The pull-up sheet of the locations page: the surroundings list, the active surrounding first.
 */
@Composable
fun ColumnScope.LocationsSheetContent(
    parentFragmentManager: FragmentManager,
    surroundings: List<MapSurrounding>?,
    activeSurrounding: Int?,
    currentLocation: MutableState<Location?>,
    coroutineScope: CoroutineScope,
    locationsMapFragment: MutableState<LocationsMapFragment?>,
    sheetState: BottomSheetState,
    gpsAccessState: GPSAccessState?,
    inSession: Boolean?,
) {
    val activeState = rememberUpdatedState(activeSurrounding)
    Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
        // A null list is treated as empty. The list is reversed first, then stable-sorted so that
        // the active surrounding comes first. For example, with [A, B, C] and B active, reversing
        // gives [C, B, A] and sorting gives [B, C, A]. Loading stays true until both the
        // surroundings and the current location are non-null. Both session flags need inSession
        // to be exactly true, so null counts as not in a session. GTFS stop or vehicle sessions
        // show the OV banner, and QR sessions show the session timer.
        SurroundingListComposable(
            surroundings = (surroundings ?: emptyList()).reversed()
                .sortedWith(SurroundingComparator(activeState)),
            loading = surroundings == null || currentLocation.value == null,
            onSurroundingClick = { surrounding: MapSurrounding ->
                locationsMapFragment.value?.showSurrounding(surrounding, true)
                coroutineScope.launch {
                    // Launched on coroutineScope, so the click handler returns without waiting for
                    // the sheet to collapse. A null map fragment skips the map step, but the sheet
                    // still collapses.
                    sheetState.collapse()
                }
            },
            loadingContent = {
                Box(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight().padding(16.dp, 8.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    // Any access state other than GRANTED shows the location access prompt instead
                    // of a spinner. The progress indicator appears only when access is granted and
                    // data is still loading.
                    if (gpsAccessState != GPSAccessState.GRANTED) {
                        LocationAccessComposable()
                    } else {
                        CircularProgressIndicator(color = MaterialTheme.colors.primary)
                    }
                }
            },
            isOVSession = inSession == true &&
                (SessionManager.getInstance().session is WaitGTFSStopSession ||
                    SessionManager.getInstance().session is WaitGTFSVehicleSession),
            isQRSession = inSession == true && SessionManager.getInstance().session is WaitQRSession,
            parentFragmentManager = parentFragmentManager,
        )
    }
}
