package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state that inflates the gtfs_vehicle_type_filter_adapter_item layout.
 */
class GtfsVehicleTypeFilterAdapterItemLayout : BaseState() {
    override fun getLayoutId() = R.layout.gtfs_vehicle_type_filter_adapter_item
}
