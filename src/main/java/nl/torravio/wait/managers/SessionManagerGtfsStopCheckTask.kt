/*
 * Timer task whose run posts to the main handler, and the posted block launches runGtfsStopCheck
 * in the manager's scope on its dispatcher. The check therefore starts from the main thread rather
 * than the timer thread.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp

internal class SessionManagerGtfsStopCheckTask(private val manager: SessionManager) : TimerTask() {
    companion object {
        fun launchSessionCheck(sessionManager: SessionManager) {
            sessionManager.scope.launch(sessionManager.dispatcher) {
                runGtfsStopCheck(sessionManager)
            }
        }
    }

    override fun run() {
        WaitApp.mainHandler.post { launchSessionCheck(manager) }
    }
}
