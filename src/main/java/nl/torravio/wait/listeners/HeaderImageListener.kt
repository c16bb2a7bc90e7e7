package nl.torravio.wait.listeners

import nl.torravio.wait.models.literature.LiteratureItem

/** Told when the content button of a header image is pressed. */
interface HeaderImageListener {
    fun onContentClicked(content: LiteratureItem)
}
