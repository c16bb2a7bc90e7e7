package nl.torravio.wait.ui.locations_old

import nl.torravio.wait.R
import app.items.CountedItem

class PagingLoadingItem() : CountedItem() {
    override fun getLayoutResource(): Int {
        return R.layout.adapter_paging_loading_item
    }

    override fun getCount(): Int {
        // The same fixed count is returned on every call.
        return 4
    }
}
