package nl.torravio.wait.listeners

import nl.torravio.wait.models.literature.LiteratureItem

/** Told when the recent-content banner is pressed. */
interface RecentContentListener {
    fun onRecentLiteratureItemSelected(literatureItem: LiteratureItem)
}
