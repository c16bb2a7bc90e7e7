package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Supplies the location_trouble_adapter_item layout resource as a OneAdapter item module
 * configuration.
 */
internal class LocationTroubleAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.location_trouble_adapter_item
}
