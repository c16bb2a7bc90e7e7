/*
 * Points a OneAdapter item module at the layout for magazine issue rows, with no other
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class MagazineIterationAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.magazine_iteration_adapter_item
}
