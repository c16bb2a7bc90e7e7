/*
 * Keeps the latest reported location in a shared Ref, so code outside the callback can read it.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LastLocationListenerF(private val locationRef: Ref.ObjectRef<Location>) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        // Earlier locations are overwritten rather than collected.
        locationRef.element = location
    }
}
