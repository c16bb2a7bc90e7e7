package nl.torravio.wait.ui.account

import app.items.CountedItem
import nl.torravio.wait.R

class PagingLoadingAdapter(
) : CountedItem() {
    override fun getLayoutId(): Int = R.layout.adapter_paging_loading_item

    /**
     * Always four copies of the loading layout.
     */
    override fun getCount(): Int = 4
}
