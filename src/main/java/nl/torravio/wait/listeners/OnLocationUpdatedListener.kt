package nl.torravio.wait.listeners

import android.location.Location

/** Callback for one location request of GpsLocationTracker (requestLocationUpdate / fetchLocation). */
interface OnLocationUpdatedListener {
    fun onLocationUpdated(location: Location)

    /** Called when no fix arrived within the tracker's timeout. */
    fun onCouldNotDetermineLocation() {}
}
