package nl.torravio.wait.listeners

import nl.torravio.wait.models.literature.LiteratureItem

/** Told when a literature tile is pressed. */
interface LiteratureSelectionListener {
    fun onLiteratureSelected(literatureItem: LiteratureItem)
}
