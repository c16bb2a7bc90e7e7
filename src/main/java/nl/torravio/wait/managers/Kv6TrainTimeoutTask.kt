/*
 * On the timer thread, run logs the timeout and posts the rest to the main handler. There,
 * onTrainTimeout sets the OVTrain timeout event and launches a Kv6TrainSessionStart on the session
 * dispatcher.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import java.util.TimerTask

/**
 * Timer task that handles the session timeout of OV train sessions.
 */
class Kv6TrainTimeoutTask(private val manager: SessionManager) : TimerTask() {
    override fun run() {
        println("OV TRAIN SESSION TIMEOUT")
        WaitApp.mainHandler.post { onTrainTimeout(manager) }
    }

    companion object {
        fun onTrainTimeout(manager: SessionManager) {
            manager.timeoutEvents.value = SessionManager.TimeoutType.OVTrain
            manager.scope.launch(manager.dispatcher) {
                Kv6TrainSessionStart(manager).run()
            }
        }
    }

}
