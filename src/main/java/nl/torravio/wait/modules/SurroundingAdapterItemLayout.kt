/*
 * Points a OneAdapter item module at the layout for surrounding rows, with no other configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class SurroundingAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.surrounding_adapter_item
}
