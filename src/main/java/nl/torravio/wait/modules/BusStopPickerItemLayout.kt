/*
 * Supplies the bus_stop_picker_adapter_item layout resource as a OneAdapter item module
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

internal class BusStopPickerItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.bus_stop_picker_adapter_item
}
