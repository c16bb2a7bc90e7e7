package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import java.util.TimerTask

internal class OvTimeoutTask(
    private val manager: SessionManager
) : TimerTask() {
    /**
     * Timer runs this on its own background thread, so the timeout is marked through the main
     * handler rather than directly.
     */
    override fun run() {
        println("OV SESSION TIMEOUT")
        val state = WaitApp.foregroundState
        WaitApp.mainHandler.post {
            // Mark the timeout on the main thread, then stop the session in the background.
            manager.timeoutType.value = SessionManager.TimeoutType.OV
            manager.scope.launch(manager.dispatcher) { stopAfterOvTimeout(manager) }
        }
    }
}
