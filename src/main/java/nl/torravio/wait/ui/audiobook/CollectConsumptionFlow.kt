/*
 * Feeds playingState changes into ConsumptionFlowCollector.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.asFlow
import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun AudioBookFragment.collectConsumptionFlow() {
        // Consecutive equal states are dropped before reaching the collector.
        playingState.asFlow().distinctUntilChanged().collect(ConsumptionFlowCollector)
    }
