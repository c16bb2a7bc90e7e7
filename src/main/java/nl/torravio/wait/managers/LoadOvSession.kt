/*
 * Stops any current session and asks the repository to start an OV session. If data comes back, it
 * is applied on the main thread, and then the result is emitted.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.ov.OVVehicle

internal suspend fun loadOvSession(
    manager: SessionManager,
    vehicle: OVVehicle,
    liveData: LiveDataScope<ModelResult<WaitOVSession>>
) {
    // Stop any active session before starting a new one
    manager.stopSession(true)

    val res = manager.sessionRepository.startOVSession(vehicle)
    res.data?.let { sessionData ->
        withContext(Dispatchers.Main) {
            applyOvSession(manager, sessionData, vehicle)
        }
    }
    // The result is emitted even without data, so errors still reach observers.
    liveData.emit(res)
}
