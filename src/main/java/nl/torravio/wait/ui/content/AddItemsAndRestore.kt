package nl.torravio.wait.ui.content

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy
import kotlinx.coroutines.launch
import com.idanatz.oneadapter.external.interfaces.Diffable

/**
 * items is what the adapter shows; literatureItems only decides whether scheduling a state restore
 * is worthwhile.
 */
internal fun ContentFragment.addItemsAndRestore(
  items: List<Diffable>,
  literatureItems: List<Diffable>
) {
  adapter?.setItems(items)

  // Restore list view state only if there actually are list items to be re-initialized.
  if (literatureItems.isNotEmpty() &&
    adapter?.internalAdapter?.stateRestorationPolicy !==
    StateRestorationPolicy.PREVENT_WHEN_EMPTY) {
    println("COUNT: ${literatureItems.size}")
    // Runs in lifecycleScope, so it is cancelled if the fragment is destroyed.
    lifecycleScope.launch { delayThenRestoreState() }
  }
}
