package nl.torravio.wait.ui.account

import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import nl.torravio.wait.R

/**
 * The loading row shown at the end of the purchase history while the next page loads.
 */
class PagingLoadingAdapter(
) : PagingModuleConfig() {
    override fun withLayoutResource(): Int = R.layout.adapter_paging_loading_item

    /**
     * Always four copies of the loading layout.
     */
    fun getCount(): Int = 4
}
