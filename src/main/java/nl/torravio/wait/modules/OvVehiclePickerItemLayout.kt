/*
 * Supplies the ov_vehicle_picker_adapter_item layout that rows in the vehicle picker list are
 * inflated from.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class OvVehiclePickerItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.ov_vehicle_picker_adapter_item
}
