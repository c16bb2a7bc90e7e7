/*
 * Points a OneAdapter item module at the header image item layout, with no other configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class WaitHeaderImageItemLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int {
        return R.layout.wait_header_image_item
    }
}
