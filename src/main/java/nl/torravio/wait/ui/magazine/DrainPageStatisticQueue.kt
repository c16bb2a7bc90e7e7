/*
 * Processes the page statistic queue on the Default dispatcher and suspends until it is done.
 */
package nl.torravio.wait.ui.magazine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun drainPageStatisticQueue(fragment: MagazineFragment) {
    withContext(Dispatchers.Default) { processPageStatisticQueue(fragment) }
}
