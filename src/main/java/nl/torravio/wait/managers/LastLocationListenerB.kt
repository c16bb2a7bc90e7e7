/*
 * Writes each location update into a shared Ref, so code that holds the Ref can read it later.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LastLocationListenerB(private val locationRef: Ref.ObjectRef<Location>) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        // Overwrites any earlier value, so only the newest location is kept.
        locationRef.element = location
    }
}
