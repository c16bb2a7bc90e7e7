/*
 * Handles the result of a multiple-permission request. When every requested permission is granted,
 * it starts a location session on the given fragment. If location is switched off, it first asks
 * the user to enable location settings and starts only once that request reports granted. A null
 * report or any denied permission does nothing.
 */
package nl.torravio.wait.ui.sessions.wall

import com.karumi.dexter.MultiplePermissionsReport
import nl.torravio.wait.managers.GpsLocationTracker

internal class LocationRequestCallback(
    private val fragment: SessionWallDialogFragment
): (MultiplePermissionsReport?) -> Unit {
    override fun invoke(multiplePermissionsReport: MultiplePermissionsReport?) {
        if (multiplePermissionsReport != null) {
            val gpsLocationTracker = GpsLocationTracker.getInstance()
            val locationEnabled = gpsLocationTracker.isLocationEnabled()
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                if (locationEnabled) {
                    SessionWallDialogFragment.startLocationSession(fragment)
                } else {
                    // A null activity means the fragment is not attached, so no settings request
                    // is made.
                    fragment.activity?.let {
                        gpsLocationTracker.requestLocationSettings(it)
                                .observe(fragment.viewLifecycleOwner) { granted ->
                                    if (granted) {
                                        SessionWallDialogFragment.startLocationSession(fragment)
                                    }
                                }
                    }
                }
            }
        }
    }
}
