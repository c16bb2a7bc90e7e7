/*
 * Handles credit expiry: it signals a CREDIT timeout, stops the session in a coroutine on the
 * manager's dispatcher, and refreshes the manager only when no consumption remains.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun expireContentCredits(sessionManager: SessionManager) {
    // This is set before the coroutine is launched, so observers see the CREDIT timeout before the
    // session stop begins.
    sessionManager.timeoutEvents.value = SessionManager.TimeoutType.CREDIT
    sessionManager.scope.launch(sessionManager.dispatcher) {
        sessionManager.stopSession(true)
        if (!ConsumptionManager.getInstance().hasConsumption) {
            withContext(Dispatchers.Main) {
                sessionManager.update(true)
            }
        }
    }
}
