package nl.torravio.wait.ui.inbox

import app.items.CountedItem
import nl.torravio.wait.R

class PagingLoadingItemType : CountedItem() {

    /**
     * Always returns 8, whatever the number of items still to load.
     */
    override fun getCount(): Int = 8

    override fun getLayoutId(): Int = R.layout.adapter_paging_loading_item
}
