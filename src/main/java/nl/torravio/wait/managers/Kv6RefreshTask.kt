package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import java.util.TimerTask

/**
 * Timer task that runs the KV6 train vehicle check on the session dispatcher.
 */
class Kv6RefreshTask(private val manager: SessionManager) : TimerTask() {
    override fun run() {
        // Timer callbacks run off the main thread, so this posts there before launching the check.
        WaitApp.mainHandler.post {
            manager.scope.launch(manager.dispatcher) {
                Kv6TrainVehicleCheck(manager).run()
            }
        }
    }

}
