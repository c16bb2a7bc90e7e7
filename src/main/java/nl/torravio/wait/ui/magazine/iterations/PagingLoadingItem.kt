package nl.torravio.wait.ui.magazine.iterations

import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.R

class PagingLoadingItem : PagingModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.adapter_paging_loading_item

    /**
     * The next page is asked for 4 rows before the end, whatever has been loaded.
     */
    override fun withVisibleThreshold(): Int = 4
}
