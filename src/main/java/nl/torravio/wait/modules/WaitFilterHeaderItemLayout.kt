/*
 * Supplies the wait_filter_header_item layout resource, which FilterHeaderBlock returns as its
 * module configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

internal class WaitFilterHeaderItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.wait_filter_header_item
}
