/*
 * Runs playing-state collection on the main dispatcher, suspending until that collection ends.
 */
package nl.torravio.wait.ui.audiobook

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AudioBookFragment.launchConsumptionCollection() {
        withContext(Dispatchers.Main) { collectConsumptionFlow() }
    }
