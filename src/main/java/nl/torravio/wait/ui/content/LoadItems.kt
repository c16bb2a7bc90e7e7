/*
 * Builds the adapter's list from the banner manager's content with ads, puts header rows in front
 * of it, then shows it on the main thread.
 */
package nl.torravio.wait.ui.content

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.idanatz.oneadapter.external.interfaces.Diffable

internal suspend fun ContentFragment.loadItems() {
  val literatureItems =
    bannerAdManager.value?.let { it.getContentWithAds(it.contentItems.size) } ?: listOf<Diffable>()

  println("hashCode: " + literatureItems.hashCode())

  // With no content, the paging counters reset so loading starts again from page 0.
  if (literatureItems.size == 0) {
    adapter?.internalAdapter?.paging?.let {
      it.currentPage = 0
      it.loading = false
      it.previousTotalItemCount = 0
    }
  }

  val items = literatureItems.toMutableList()
  viewModel
    .filterHeader
    .value
    ?.let { items.add(index = 0, it) }

  // Added last at index 0, so it sits above the filter header: [a, b] becomes [header, filter, a,
  // b].
  viewModel.headerImage.value?.let { headerImage ->
    items.add(index = 0, if (actionBar.searchActiveLiveData.value != true) headerImage
    else viewModel.searchHeader)
  }

  // Header rows are in items only, so restore is decided by whether there is real content.
  withContext(Dispatchers.Main) { addItemsAndRestore(items, literatureItems) }
}
