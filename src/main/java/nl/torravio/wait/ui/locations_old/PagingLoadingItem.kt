/*
 * Configures the loading row that the OneAdapter paging module shows, with its layout and a
 * visible threshold of 4.
 */
package nl.torravio.wait.ui.locations_old

import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.R

class PagingLoadingItem() : PagingModuleConfig() {
    override fun withLayoutResource(): Int {
        return R.layout.adapter_paging_loading_item
    }

    override fun withVisibleThreshold(): Int {
        return 4
    }
}
