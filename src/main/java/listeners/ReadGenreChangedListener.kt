package listeners

import nl.torravio.wait.models.Genre

/** Told when another genre is picked in the filter header. */
interface ReadGenreChangedListener {
    fun onReadGenreChanged(genre: Genre)
}
