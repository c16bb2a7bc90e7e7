/*
 * Configures paging with a loading-row layout and starts the next load when 4 items remain.
 */
package nl.torravio.wait.ui.content

import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.R

class PagingLoadingItem : PagingModuleConfig() {
  override fun withLayoutResource(): Int {
    return R.layout.adapter_paging_loading_item
  }

  override fun withVisibleThreshold(): Int {
    return 4
  }
}
