/*
 * Refreshes the banner ad whenever the reader's current page changes.
 */
package nl.torravio.wait.ui.books

import androidx.lifecycle.asFlow

import kotlinx.coroutines.flow.distinctUntilChanged

class CurrentPageCollector(val fragment: BookFragment) {
    /**
     * Suspends while collecting, and returns at once if the epub fragment or its page LiveData is
     * null.
     */
    suspend fun run() {
        fragment.epubFragment?.let { epub ->
            epub.currentPage?.asFlow()?.let { flow ->
                flow.distinctUntilChanged().collect(BannerAdCollector(fragment))
            }
        }
    }
}
