package nl.torravio.wait.ui.magazine.iterations

import app.items.CountedItem
import nl.torravio.wait.R

class PagingLoadingItem : CountedItem() {
    override val layout: Int = R.layout.adapter_paging_loading_item

    /**
     * A fixed count of 4, whatever has been loaded.
     */
    override val count: Int = 4
}
