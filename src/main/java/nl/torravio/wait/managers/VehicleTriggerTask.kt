package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import java.util.TimerTask

class VehicleTriggerTask(private val manager: SessionManager) : TimerTask() {
    override fun run() {
        // Hop to the main thread, which then launches the vehicle check
        WaitApp.mainHandler.post {
            triggerUpdate(manager)
        }
    }

    companion object {
        fun triggerUpdate(manager: SessionManager) {
            // The check itself runs off the main thread on the manager's dispatcher; callable
            // directly without the timer.
            manager.scope.launch(manager.dispatcher) {
                manager.checkGTFSVehicle(1)
            }
        }
    }
}
