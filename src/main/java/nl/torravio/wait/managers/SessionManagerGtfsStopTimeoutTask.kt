/*
 * Timer task for the GTFS stop session timeout. Its run logs a message and posts to the main
 * handler, and the posted block sets timeoutEvents to OV before launching runGtfsStopTimeout in
 * the manager's scope.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp

internal class SessionManagerGtfsStopTimeoutTask(private val manager: SessionManager) : TimerTask() {

    companion object {
        fun launchTimeoutHandler(sessionManager: SessionManager) {
            sessionManager.timeoutEvents.value = SessionManager.TimeoutType.OV

            sessionManager.scope.launch(sessionManager.dispatcher) {
                runGtfsStopTimeout(sessionManager)
            }
        }
    }

    override fun run() {
        println("GTFS STOP SESSION TIMEOUT")
        WaitApp.mainHandler.post { launchTimeoutHandler(manager) }
    }

}
