/*
 * Supplies the magazine_adapter_item layout resource, which LiteratureBlock returns as its module
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

internal class MagazineAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.magazine_adapter_item
}
