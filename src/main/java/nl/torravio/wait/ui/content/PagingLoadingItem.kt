package nl.torravio.wait.ui.content

import app.items.CountedItem
import nl.torravio.wait.R

class PagingLoadingItem : CountedItem() {
  override fun getLayout(): Int {
    return R.layout.adapter_paging_loading_item
  }

  override fun getCount(): Int {
    return 4
  }
}
