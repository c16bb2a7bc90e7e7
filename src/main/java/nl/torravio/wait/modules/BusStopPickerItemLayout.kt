package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout state that inflates the bus stop picker item resource.
 */
internal class BusStopPickerItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.bus_stop_picker_adapter_item
}
