/*
 * Moves the held map fragment's camera to its lastPoint via moveCamera(it, true), doing nothing
 * while either is null.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.runtime.MutableState

class MoveCameraToLastPoint(
    private val locationsMapFragment: MutableState<LocationsMapFragment?>
) : () -> Unit {

    override fun invoke() {
        locationsMapFragment.value?.apply {
            lastPoint?.let {
                moveCamera(it, true)
            }
        }
    }
}
