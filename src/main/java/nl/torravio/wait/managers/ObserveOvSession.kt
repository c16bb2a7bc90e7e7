package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.cancellation.CancellationException
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.ov.OVVehicle

/**
 * The UI is prepared on Main before the server is asked to start the session.
 */
internal suspend fun observeOvSession(
    manager: SessionManager,
    vehicle: OVVehicle,
    liveData: LiveDataScope<ModelResult<WaitOVSession>>
) {
    // waitQueueEnd in finally releases the queue on every exit, including errors.
    try {
        manager.waitQueueStart()

        // The session should not be active at whatever point this is called,
        // so check if it is and return if it is.
        if (manager.sessionActive.value != false) {
            liveData.emit(
                ModelResult(
                    data = null,
                    error = WaitError.CANCELED
                )
            )
            // We've emitted a result, so we're finishing the function right away.
            return
        }

        // Everything has been checked, update the ui to show the OV session has
        // started.
        withContext(Dispatchers.Main) { startOVSessionLinger(manager) }

        // Ask the server to start a new session, update the ui with the result.
        withContext(manager.dispatcher) { loadOvSession(manager, vehicle, liveData) }
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Errors end with an error result; the queue is released below.
        liveData.emit(
            ModelResult(
                data = null,
                error = WaitError.CANCELED
            )
        )
    } finally {
        manager.waitQueueEnd()
    }
}
