/*
 * Stores every location it receives in the shared Ref, where the caller holding that Ref reads it.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LastLocationListenerC(private val locationRef: Ref.ObjectRef<Location>) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        // Each new location replaces the one stored before it.
        locationRef.element = location
    }
}
