package listeners

import nl.torravio.wait.models.ListSelectorItem

/** Told which item of a list selector dialog was picked. */
interface ItemSelectionListener {
    fun onFilterItemSelected(item: ListSelectorItem)
}
