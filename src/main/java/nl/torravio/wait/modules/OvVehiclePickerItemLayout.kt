package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Layout resource inflated for each vehicle picker row.
 */
class OvVehiclePickerItemLayout : BaseState() {
    override fun layoutId() = R.layout.ov_vehicle_picker_adapter_item
}
