/*
 * Places each reported location into a shared Ref, so the latest fix can be read after callbacks.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import nl.torravio.wait.listeners.OnLocationUpdatedListener

class LastLocationListenerD(private val locationRef: Ref.ObjectRef<Location>) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        // Any previous location is discarded; the Ref holds only the newest.
        locationRef.element = location
    }
}
