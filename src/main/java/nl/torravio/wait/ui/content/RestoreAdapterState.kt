/*
 * Sets PREVENT_WHEN_EMPTY, which addItemsAndRestore checks to skip later restores, then reapplies
 * any saved view state.
 */
package nl.torravio.wait.ui.content

import androidx.recyclerview.widget.RecyclerView.Adapter.StateRestorationPolicy

internal fun ContentFragment.restoreAdapterState() {
  adapter?.let {
    it.internalAdapter.stateRestorationPolicy =
      StateRestorationPolicy.PREVENT_WHEN_EMPTY
  }

  viewSavedState
    ?.let {
      adapter?.restoreInstanceState(it)
    }
}
