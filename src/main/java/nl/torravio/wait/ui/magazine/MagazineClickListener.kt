package nl.torravio.wait.ui.magazine

import nl.torravio.wait.models.literature.LiteraturePage

/** A click on a magazine page thumbnail. */
interface MagazineClickListener {
    fun onClick(document: LiteraturePage?)
}
