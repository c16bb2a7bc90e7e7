package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Holder state for GtfsNearbyVehicleAdapterModule; inflates gtfs_nearby_adapter_item.
 */
class GtfsNearbyAdapterItemLayout2 : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.gtfs_nearby_adapter_item
}
