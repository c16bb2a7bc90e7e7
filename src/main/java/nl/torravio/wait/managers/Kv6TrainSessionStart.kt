/*
 * Stops the current session, passing true, then runs a session refresh on the main dispatcher, but
 * only when the consumption manager reports no consumption.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class Kv6TrainSessionStart(private val manager: SessionManager) {
    suspend fun run() {
        manager.stopSession(true)
        if (!ConsumptionManager.getInstance().hasConsumption) {
            withContext(Dispatchers.Main) { Kv6SessionRefresh(manager).run() }
        }
    }
}
