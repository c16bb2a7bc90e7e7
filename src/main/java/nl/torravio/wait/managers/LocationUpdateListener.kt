/*
 * Forwards each location the client reports to the session manager's onChanged, logging the call
 * first.
 */
package nl.torravio.wait.managers

import android.location.Location
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LocationUpdateListener(private val manager: SessionManager) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        println("Got updated location, invoke onChanged")
        manager.onChanged(location)
    }
}
