/*
 * Turns each emitted Boolean into a consumption action: true recovers consumption headlessly when
 * none exists, and false stops it headlessly.
 */
package nl.torravio.wait.ui.audiobook

import kotlinx.coroutines.flow.FlowCollector
import nl.torravio.wait.managers.ConsumptionManager

object ConsumptionFlowCollector : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val manager = ConsumptionManager.getInstance()
        // The cast throws when the value is null or not a Boolean.
        if (value as Boolean) {
            manager.apply {
                if (!hasConsumption) recoverConsumptionHeadless()
            }
        } else {
            manager.stopConsumptionHeadless()
        }
    }
}
