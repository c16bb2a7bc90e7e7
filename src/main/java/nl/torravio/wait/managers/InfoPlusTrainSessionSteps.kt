/*
 * Starts an Info+ train session in two suspend steps. Step 1 ends any linger. Step 2 stops the
 * current session and starts a new one on the server. On success it updates SessionManager state
 * and replaces its two timers, then emits the result.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.WaitApp
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.ov.InfoPlusTrain

/** Step 1 of an Info+ train session start (on Main): the linger ends, as for a KV6 train. */
internal suspend fun startInfoPlusTrainSessionStep1(manager: SessionManager) {
    Kv6TrainSessionLingerStop(manager).run()
}

/** Step 2 (on the session dispatcher): stop, start on the server, apply and emit, as for a KV6 train. */
internal suspend fun startInfoPlusTrainSessionStep2(
    manager: SessionManager,
    train: InfoPlusTrain,
    scope: LiveDataScope<ModelResult<WaitInfoPlusTrainSession>>,
) {
    // The old session is stopped before the server call, so it is gone even if the new start
    // fails.
    manager.stopSession(true)
    val result = manager.sessionRepository.startInfoPlusTrainSession(train)
    val session = result.data
    if (session != null) {
        // LiveData values may only be assigned on the main thread, hence the switch to Main.
        withContext(Dispatchers.Main) {
            manager.session = session
            manager.currentSessionId = session.surroundingId
            manager.infoPlusTrain?.let { manager.previousInfoPlusTrain = it }
            manager.infoPlusTrain = train
            manager.sessionActive.value = true
            manager.sessionStarted.value = false
            // A missing anonymous-session count is published as -1.
            manager.sessionCheckLiveData.value = session.anonymousSessionsCount ?: -1
            println("INFO PLUS TRAIN SESSION STARTED")
            manager.timeoutTimer?.cancel()
            manager.timeoutTimer?.purge()
            manager.timeoutTimer = Timer()
            // every minute the train is checked again
            manager.timeoutTimer?.schedule(object : TimerTask() {
                override fun run() {
                    WaitApp.mainHandler.post {
                        // TimerTask runs on the timer's own thread, so it posts to the main
                        // handler before launching the vehicle check on the session dispatcher.
                        manager.scope.launch(manager.dispatcher) { manager.checkInfoPlusTrainVehicle(1) }
                    }
                }
            }, 60 * 1000L, 60 * 1000L)
            manager.sessionTimer?.cancel()
            manager.sessionTimer?.purge()
            manager.sessionTimer = Timer()
            // Hours become milliseconds: 2 hours give 2*60*60*1000 = 7,200,000 ms.
            manager.sessionTimer?.schedule(
                Kv6TrainTimeoutTask(manager),
                (session.sessionEndsInHours * 60 * 60 * 1000).toLong()
            )
            manager.scope.launch(manager.dispatcher) { Kv6TrainRecovery(manager).run() }
        }
    }
    scope.emit(result)
}
