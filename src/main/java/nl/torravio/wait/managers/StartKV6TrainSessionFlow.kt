/*
 * Runs inside the manager's wait queue. It cancels if a session may already be active, stops any
 * old session and requests a KV6 train session. On success it records the session on the main
 * thread, restarts a refresh timer and a timeout timer, and starts recovery in the background.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import java.util.Timer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitKV6TrainSession
import nl.torravio.wait.models.ov.KV6Train

/**
 * Starts a KV6 train session and emits the result.
 */
internal suspend fun LiveDataScope<ModelResult<WaitKV6TrainSession>>.startKV6TrainSessionFlow(
    manager: SessionManager,
    train: KV6Train,
) {
    try {
        manager.waitQueueStart()
        // Null counts as active too, so only an explicit false lets a new session start.
        if (manager.sessionActive.value != false) {
            // session already active
            emit(ModelResult(null, WaitError.CANCELED))
            return
        }
        withContext(Dispatchers.Main) {
            // The linger stop runs on main before stopSession runs on the manager dispatcher.
            Kv6TrainSessionLingerStop(manager).run()
        }
        withContext(manager.dispatcher) {
            manager.stopSession(true)
            val result = manager.sessionRepository.startKV6TrainSession(
                train
            )
            // A null session skips all manager updates, but the repository's result is still
            // emitted below.
            val session = result.data
            if (session != null) {
                withContext(Dispatchers.Main) {
                    manager.session = session
                    manager.currentSessionId = session.surroundingId
                    val previousTrain = manager.kv6Train
                    // A null current train leaves previousKV6Train unchanged.
                    if (previousTrain != null)
                        manager.previousKV6Train = previousTrain
                    manager.kv6Train = train
                    manager.sessionActive.value = true
                    manager.sessionStarted.value = false
                    manager.sessionCheckLiveData.value =
                        session.anonymousSessionsCount ?: -1
                    println("OV TRAIN SESSION STARTED")
                    // schedule timers
                    manager.timeoutTimer?.cancel()
                    // The old timers are cancelled and replaced, so tasks from an earlier start
                    // stop running.
                    manager.timeoutTimer?.purge()
                    manager.timeoutTimer = Timer()
                    // every minute
                    manager.timeoutTimer?.schedule(
                        Kv6RefreshTask(manager),
                        60 * 1000L,
                        60 * 1000L
                    )
                    manager.sessionTimer?.cancel()
                    manager.sessionTimer?.purge()
                    manager.sessionTimer = Timer()
                    // Fires once after the session length; for example, 2 hours gives 7,200,000
                    // ms.
                    manager.sessionTimer?.schedule(
                        Kv6TrainTimeoutTask(manager),
                        // session length given by the session
                        (session.sessionEndsInHours * 60 * 60 * 1000).toLong()
                    )
                    // launched without waiting for it
                    manager.scope.launch(manager.dispatcher) {
                        // This flow emits without waiting for recovery.
                        Kv6TrainRecovery(manager).run()
                    }
                }
            }
            emit(result)
        }
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops, and finally still runs.
        if (e is CancellationException) throw e
        // errors end with CANCELED, the queue is released below
        emit(ModelResult(null, WaitError.CANCELED))
    } finally {
        // Runs on every exit, including the early return.
        manager.waitQueueEnd()
    }
}
