/*
 * Configures the adapter's paging module with a loading-item layout and a visible threshold of 8.
 */
package nl.torravio.wait.ui.inbox

import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.R

class PagingLoadingItemType : PagingModuleConfig() {
    override fun withVisibleThreshold(): Int = 8
    override fun withLayoutResource(): Int = R.layout.adapter_paging_loading_item
}
