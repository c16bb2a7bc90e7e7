package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout state that inflates the location trouble item resource.
 */
internal class LocationTroubleAdapterItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.location_trouble_adapter_item
}
