/*
 * Handles a GPS timeout. The timer thread only posts to the main handler, where handleGpsTimeout
 * publishes the GPS timeout type and launches a coroutine on the manager's dispatcher that stops
 * the session.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.WaitApp

class SurroundingTimeoutTask(private val manager: SessionManager) : TimerTask() {
    companion object {
        fun handleGpsTimeout(manager: SessionManager) {
            manager.timeoutEvents.value = SessionManager.TimeoutType.GPS
            manager.scope.launch (manager.dispatcher) {
                manager.stopSession(true)

                // This check runs only after stopSession returns; when there is no consumption,
                // the manager is updated back on the main dispatcher.
                if (!ConsumptionManager.getInstance().hasConsumption) {
                    val context = Dispatchers.Main
                    withContext(context) {
                        manager.update(true)
                    }
                }
            }
        }
    }

    override fun run() {
        println("GPS SESSION TIMEOUT")
        WaitApp.mainHandler.post({
            handleGpsTimeout(manager);
        })
    }
}
