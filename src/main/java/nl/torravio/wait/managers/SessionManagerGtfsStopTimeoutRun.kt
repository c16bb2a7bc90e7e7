/*
 * Stops the session, then runs the update on the main dispatcher only when ConsumptionManager
 * reports no consumption.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runGtfsStopTimeout(manager: SessionManager) {
    manager.stopSession(true)
    if (!ConsumptionManager.getInstance().hasConsumption) {
        withContext(Dispatchers.Main) { runGtfsStopUpdate(manager) }
    }
}
