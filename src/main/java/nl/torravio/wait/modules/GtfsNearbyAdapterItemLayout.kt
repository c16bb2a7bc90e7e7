/*
 * Supplies the gtfs_nearby_adapter_item layout resource as a OneAdapter item module configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

internal class GtfsNearbyAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.gtfs_nearby_adapter_item
}
