/*
 * Supplies the gtfs_contact_adapter_item layout resource, which ContactBlock returns as its module
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

internal class GtfsContactAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.gtfs_contact_adapter_item
}
