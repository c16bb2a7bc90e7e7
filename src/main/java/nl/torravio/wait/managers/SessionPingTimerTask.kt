/*
 * Each time the timer fires, it moves to the main handler, which launches pingSession on the
 * manager's scope without naming a dispatcher.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp

class SessionPingTimerTask(private val manager: SessionManager) : TimerTask() {
    companion object {
        fun launchPingCoroutine(manager: SessionManager)
        {
            manager.scope.launch {
                manager.pingSession()
            }
        }
    }

    override fun run() {
        WaitApp.mainHandler.post({
            launchPingCoroutine(manager)
        })
    }

}
