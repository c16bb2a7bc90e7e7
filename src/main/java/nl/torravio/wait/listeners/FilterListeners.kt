package nl.torravio.wait.listeners

import nl.torravio.wait.models.Genre
import nl.torravio.wait.models.ListSelectorItem
import nl.torravio.wait.models.ListSelectorItemable

/** Told which item of a list selector was picked. */
interface ItemSelectionListener {
    fun onFilterItemSelected(item: ListSelectorItem)
}

/** Told when the reader picks another genre in the filter header. */
interface ReadGenreChangedListener {
    fun onReadGenreChanged(genre: Genre)
}

/** Told when the reader picks another content order in the filter header. */
interface WaitContentOrderChangedListener {
    fun onContentOrderChanged(model: ListSelectorItemable)
}

/** Runs when a dialog it was given to is dismissed. */
interface DismissListener {
    fun execute()
}
