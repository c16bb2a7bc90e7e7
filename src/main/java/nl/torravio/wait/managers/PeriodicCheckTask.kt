/*
 * A timer-driven task that posts to the main handler, which then launches the manager's OV vehicle
 * check on its dispatcher.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import java.util.TimerTask

class PeriodicCheckTask(private val manager: SessionManager): TimerTask() {
    override fun run() {
        // The timer thread hands off to main before the launch.
        WaitApp.mainHandler.post { launchPeriodicCheck(manager) }
    }

    companion object {
        fun launchPeriodicCheck(manager: SessionManager) {
            manager.scope.launch(manager.dispatcher) {
                manager.checkOVVehicle(1)
            }
        }
    }
}
