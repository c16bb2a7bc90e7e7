package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.l_2
import kotlinx.coroutines.flow.w_2

/**
 * Suspends for as long as collection lasts; each playingState emission goes to
 * ConsumptionFlowCollector.instance.
 */
internal suspend fun AudioBookFragment.collectConsumptionFlow() {
        w_2.a(l_2.a(playingState)).collect(ConsumptionFlowCollector.instance)
    }
