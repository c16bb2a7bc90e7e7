/*
 * Posts a new LocationsEvent to the default EventBus each time it is invoked.
 */
package nl.torravio.wait.ui.locations

import events.LocationsEvent
import org.greenrobot.eventbus.EventBus

internal object PostLocationsEvent : () -> Unit {
    override fun invoke() {
        EventBus.getDefault().post(LocationsEvent())
    }
}
