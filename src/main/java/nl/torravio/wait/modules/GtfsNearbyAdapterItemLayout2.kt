package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state for GtfsNearbyVehicleAdapterModule; inflates gtfs_nearby_adapter_item.
 */
class GtfsNearbyAdapterItemLayout2 : BaseState() {
    override fun getLayoutId() = R.layout.gtfs_nearby_adapter_item
}
