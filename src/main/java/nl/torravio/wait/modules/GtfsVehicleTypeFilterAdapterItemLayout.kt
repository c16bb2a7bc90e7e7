/*
 * Points a OneAdapter item module at the layout for vehicle-type filter rows, with no other
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class GtfsVehicleTypeFilterAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.gtfs_vehicle_type_filter_adapter_item
}
