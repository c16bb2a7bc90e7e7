/*
 * Passes each location update into a shared Ref, which the caller holding it reads afterwards.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LastLocationListenerE(private val locationRef: Ref.ObjectRef<Location>) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        // Replaces the stored value, so the Ref always reflects the last update.
        locationRef.element = location
    }
}
