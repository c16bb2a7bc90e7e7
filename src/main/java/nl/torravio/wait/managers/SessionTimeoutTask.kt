/*
 * Ends the session when the session timer fires. run is called on the Timer's thread and posts
 * onSessionTimeout to the main handler. That method publishes an OV timeout event and then stops
 * the session on the manager's dispatcher. It recovers consumption only when ConsumptionManager
 * reports none.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.WaitApp

class SessionTimeoutTask(private val sessionManager: SessionManager) : TimerTask() {

    companion object {
        fun onSessionTimeout(sessionManager: SessionManager) {
            sessionManager.timeoutEvents.value = SessionManager.TimeoutType.OV
            sessionManager.scope.launch(sessionManager.dispatcher) {
                sessionManager.stopSession(true)

                // Recovery is skipped when consumption already exists.
                if (!ConsumptionManager.getInstance().hasConsumption) {
                    sessionManager.apply {
                        withContext(Dispatchers.Main) {
                            recoverConsumption()
                        }
                    }
                }
            }
        }
    }


    override fun run() {
        println("GTFS SESSION TIMEOUT")
        // This moves the timeout work from the Timer thread to the main thread.
        WaitApp.mainHandler.post { onSessionTimeout(sessionManager) }
    }
}
