package nl.torravio.wait.managers

import android.location.Location
import listeners.OnLocationUpdatedListener

internal class LocationUpdateListener(private val manager: GTFSManager) : OnLocationUpdatedListener {
    /**
     * Each location update replaces the pending refresh with a new one.
     */
    override fun onLocationUpdated(location: Location) = manager.schedule()
}
