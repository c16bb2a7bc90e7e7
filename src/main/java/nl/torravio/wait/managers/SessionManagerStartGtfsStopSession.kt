/*
 * Starts a GTFS stop session for SessionManager and reports the outcome through the given LiveData
 * scope. All work runs between waitQueueStart and waitQueueEnd. The stop-cancel hook runs on Main,
 * then on the manager's dispatcher the current session is stopped and a new one is requested. On
 * success, state is set on Main, both timers are replaced and recovery is launched.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.gtfs.GTFSNearbyStop
import java.util.Timer

internal suspend fun SessionManager.startGtfsStopSession(
    liveData: LiveDataScope<ModelResult<WaitGTFSStopSession>>,
    stop: GTFSNearbyStop,
) {
    try {
        waitQueueStart()
        // A null value also counts as active, so only an explicit false lets a new session start.
        if (sessionActive.value != false) {
            liveData.emit(ModelResult(error = WaitError.CANCELED))
            return
        }
        withContext(Dispatchers.Main) {
            runGtfsStopCancel(this@startGtfsStopSession)
        }
        withContext(dispatcher) {
            stopSession(true)
            val response = sessionRepository.startGTFSStopSession(stop)
            val model = response.data
            if (model != null) {
                withContext(Dispatchers.Main) {
                    session = model
                    currentSessionId = model.surroundingId
                    // previousGtfsStop keeps its old value when no stop was set.
                    gtfsStop?.let { previousGtfsStop = it }
                    gtfsStop = stop
                    sessionActive.value = true
                    sessionStarted.value = false
                    // A missing count is stored as -1.
                    sessionCheckLiveData.value = model.anonymousSessionsCount ?: -1
                    println("GTFS STOP SESSION STARTED")
                    timeoutTimer?.let {
                        it.cancel()
                        it.purge()
                    }
                    timeoutTimer = Timer()
                    // The first check runs after one minute and then every minute; the old timer
                    // is cancelled first so only one runs.
                    timeoutTimer?.schedule(SessionManagerGtfsStopCheckTask(this@startGtfsStopSession), 60_000L, 60_000L)
                    // End session after X hours
                    sessionTimer?.let {
                        it.cancel()
                        it.purge()
                    }
                    sessionTimer = Timer()
                    val hours = model.sessionEndsInHours
                    // For example, 2 hours gives 7,200,000 ms before the timeout task fires.
                    sessionTimer?.schedule(SessionManagerGtfsStopTimeoutTask(this@startGtfsStopSession), (hours * 60 * 60_000).toLong())
                    scope.launch(dispatcher) {
                        runGtfsStopRecover(this@startGtfsStopSession)
                    }
                }
            }
            // The response is emitted even when it carries no model.
            liveData.emit(response)
        }
    } catch (e: Exception) {
        // Coroutine cancellation is rethrown so it is not reported as CANCELED.
        if (e is CancellationException) throw e
        // Let the caller know the session did not start.
        liveData.emit(ModelResult(error = WaitError.CANCELED))
    } finally {
        waitQueueEnd()
    }
}
