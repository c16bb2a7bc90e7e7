package nl.torravio.wait.ui.locations

import eg.c_2
import events.LocationsEvent

internal object PostLocationsEvent : () -> Unit {
    override fun invoke() {
        // Each call posts a new LocationsEvent instance, and this object keeps no state.
        c_2.b().e(LocationsEvent())
    }
}
