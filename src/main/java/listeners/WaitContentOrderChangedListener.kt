package listeners

import nl.torravio.wait.models.ListSelectorItemable

/** Told when another order is picked in the filter header. */
interface WaitContentOrderChangedListener {
    fun onContentOrderChanged(model: ListSelectorItemable)
}
