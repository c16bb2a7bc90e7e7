/*
 * Starts a GTFS vehicle session and reports the outcome to the given LiveData scope. The manager's
 * wait queue is held for the whole run and released in finally on every path. A new session is
 * refused with CANCELED unless sessionActive is exactly false. Otherwise the old session is
 * stopped on the manager's dispatcher and the repository is asked for a new one; on success the
 * manager state is set on the main thread and both timers are restarted. Any exception other than
 * cancellation also ends with CANCELED.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import java.util.Timer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicle
import app.net.results.ModelResult

class GtfsVehicleSessionFlow(private val manager: SessionManager, private val vehicle: GTFSNearbyVehicle) {
    suspend operator fun invoke(liveData: LiveDataScope<ModelResult<WaitGTFSVehicleSession>>) {
        try {
            manager.waitQueueStart()
            // Null counts as not idle, just like true, so only an explicit false lets a new
            // session start.
            if (manager.sessionActive.value != false) {
                liveData.emit(ModelResult(error = WaitError.CANCELED))
                return
            }

            withContext(Dispatchers.Main) {
                manager.startGtfsVehicleSessionCancelLinger()
            }

            withContext(manager.dispatcher) {
                // The old session is ended before the new one is requested, even if the request
                // then fails.
                manager.stopSession(true)

                val result = manager.sessionRepository.startGTFSVehicleSession(vehicle)

                // Only a result with data changes manager state; an error result is emitted
                // unchanged below.
                result.data?.let { session ->
                    withContext(Dispatchers.Main) {
                        manager.session = session
                        manager.currentSessionId = session.surroundingId
                        // A null current vehicle leaves previousGtfsVehicle as it was.
                        if (manager.gtfsVehicle != null) {
                            manager.previousGtfsVehicle = manager.gtfsVehicle
                        }
                        manager.gtfsVehicle = vehicle
                        manager.sessionActive.value = true
                        manager.sessionStarted.value = false
                        // -1 marks a session with no anonymousSessionsCount.
                        manager.sessionCheckLiveData.value = session.anonymousSessionsCount ?: -1

                        println("GTFS SESSION STARTED")

                        // Timers from an earlier session are cancelled before new ones are made.
                        manager.timeoutTimer?.cancel()
                        manager.timeoutTimer?.purge()
                        manager.timeoutTimer = Timer()
                        // First run after one minute, then every minute.
                        manager.timeoutTimer?.schedule(VehicleTriggerTask(manager), 60000, 60000)
                        manager.sessionTimer?.cancel()
                        manager.sessionTimer?.purge()
                        manager.sessionTimer = Timer()
                        // This runs once. For example, sessionEndsInHours 2 gives 2*60*60*1000 =
                        // 7,200,000 ms.
                        manager.sessionTimer?.schedule(
                                SessionTimeoutTask(manager),
                                (session.sessionEndsInHours * 60 * 60 * 1000).toLong()
                        )

                        manager.scope.launch(manager.dispatcher) {
                            manager.recoverConsumption()
                        }
                    }
                }
                liveData.emit(result)
            }
        } catch (e: Exception) {
            // Rethrowing keeps coroutine cancellation working instead of turning it into a
            // CANCELED result.
            if (e is CancellationException) throw e
            // Failures end the flow with CANCELED; the queue is released below
            liveData.emit(ModelResult(error = WaitError.CANCELED))
        } finally {
            manager.waitQueueEnd()
        }
    }
}
