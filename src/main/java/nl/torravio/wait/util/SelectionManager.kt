/*
 * Tracks one selected item among a list of Diffable items, each paired with an optional callback
 * and matched by areContentTheSame. updateItems keeps the list in step with new data, and
 * setCallback attaches a callback to an item already in the list. select calls the old item's
 * callback with false and the new item's callback with true. Items must be added through
 * updateItems before setCallback or select can find them.
 */
package nl.torravio.wait.util

import com.idanatz.oneadapter.external.interfaces.Diffable

/**
 * Keeps track of the selected item within a list and notifies the callback registered for each item
 * when it gets selected or deselected.
 */
class SelectionManager<T: Diffable>(
    val onSelectionChanged: ((T) -> Unit)?
) {
    var currentItem: T? = null
    val selectionList = arrayListOf<Pair<T, ((T, Boolean) -> Unit)?>>()

    fun setCallback(item: T, callback: ((T, Boolean) -> Unit)?) {
        val index = selectionList.indexOfFirst { it.first.areContentTheSame(item) }
        if (index != -1) {
            selectionList[index] = selectionList[index].copy(second = callback)
        }
    }

    fun select(item: T, notify: Boolean) {
        currentItem?.let { item ->
            selectionList
                .firstOrNull { item.areContentTheSame(it.first) }
                ?.let {
                    it.second?.invoke(it.first, false)
                }
        }
        // The selection is cleared before the lookup, so selecting an item that is not in the list
        // leaves nothing selected.
        currentItem = null
        selectionList
            .firstOrNull { item.areContentTheSame(it.first) }
            ?.also { result ->
                result.second?.invoke(result.first, true)
                currentItem = result.first
                if(notify) {
                    onSelectionChanged?.invoke(result.first)
                }
            }
    }

    fun updateItems(items: List<T>) {
        val addedItems = items.filter { item -> selectionList.none { it.first.areContentTheSame(item) } }
        val removedItems = selectionList.filter { item -> items.none { it.areContentTheSame(item.first) } }
        selectionList.removeAll(removedItems)
        // New items start with no callback, while items kept from before keep their existing pair
        // and callback.
        selectionList.addAll(addedItems.map { it to null })
    }
}
