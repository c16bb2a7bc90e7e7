/*
 * Drains the fragment's pending page indices under its mutex and turns the page found at each
 * index.
 */
package nl.torravio.wait.ui.magazine

import kotlinx.coroutines.sync.withLock

internal suspend fun processPageStatisticQueue(fragment: MagazineFragment) {
    // Flattens all loaded page groups into one index-addressable array, taken once before the
    // lock.
    val pages = fragment.viewModel.magazinePages.value
        ?.flatMap { it.data.toList() }
        ?.toTypedArray()

    fragment.mutex.withLock {
        while (fragment.pendingQueue.peekFirst() != null) {
            val index = fragment.pendingQueue.pollFirst() ?: continue

            // Indices without a loaded page are skipped.
            val page = pages?.getOrNull(index) ?: continue

            fragment.turnPage(page.id)
        }
    }
}
