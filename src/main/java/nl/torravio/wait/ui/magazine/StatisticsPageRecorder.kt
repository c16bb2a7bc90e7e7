/*
 * Resolves a flat index across all page groups and, under the fragment's mutex, either turns to
 * that page or queues the index.
 */
package nl.torravio.wait.ui.magazine

import kotlinx.coroutines.sync.withLock

internal suspend fun recordStatisticsPage(fragment: MagazineFragment, index: Int) {
    val data = fragment.viewModel.magazinePages
    .value
    ?.flatMap { it.data.asList() }
    ?.toTypedArray()
    // If the pages are not loaded or the index is out of range, the call ends without recording
    // anything.
    data ?: return
    val page = data.getOrNull(index) ?: return
    fragment.mutex.withLock {
        if (fragment.paused) {
            if (fragment.pendingQueue.peekFirst() == null) {
                fragment.turnPage(page.id)
            } else {
                fragment.pendingQueue.add(index)
                fragment.handlePageStatisticQueue()
            }
        } else {
            fragment.pendingQueue.add(index)
        }
    }
}
