/*
 * Stops the session after an OV timeout, then updates the OV session on the main thread unless
 * consumption remains.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun stopAfterOvTimeout(manager: SessionManager) {
    manager.stopSession(true)
    if (!ConsumptionManager.getInstance().hasConsumption) {
        withContext(Dispatchers.Main) {
            updateOVSessionOnTimeout(manager)
        }
    }
}
