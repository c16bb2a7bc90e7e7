/*
 * Points a OneAdapter item module at the magazine issue header layout, with no other
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class MagazineIterationHeaderLayout : ItemModuleConfig() {
    override fun withLayoutResource(): Int {
        return R.layout.magazine_iteration_header
    }
}
