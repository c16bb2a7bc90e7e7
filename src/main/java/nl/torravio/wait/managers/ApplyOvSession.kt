/*
 * Installs a newly started OV session on the manager by recording the session and vehicle and
 * flagging it active, then replaces both timers and launches consumption recovery.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.ov.OVVehicle
import java.util.Timer

internal fun applyOvSession(
    manager: SessionManager,
    res: WaitOVSession,
    vehicle: OVVehicle
): Job {
    manager.session = res
    manager.currentSessionId = res.surroundingId
    // A null current vehicle leaves the earlier previous vehicle untouched.
    manager.ovVehicle?.let { manager.previousOVVehicle = it }
    manager.ovVehicle = vehicle
    manager.sessionActive.value = true
    manager.sessionStarted.value = false
    // -1 stands in when the server sends no count.
    manager.sessionCheckLiveData.value = res.anonymousSessionsCount ?: -1
    println("OV SESSION STARTED")
    // The old timers are cancelled first, so the old and new timers never fire together.
    manager.timeoutTimer?.cancel()
    manager.timeoutTimer?.purge()
    manager.timeoutTimer = Timer().apply {
        schedule(PeriodicCheckTask(manager), 60_000, 60_000)
    }

    manager.sessionTimer?.cancel()
    manager.sessionTimer?.purge()
    manager.sessionTimer = Timer().apply {
        // Hours become milliseconds, so 2 hours gives 7,200,000 ms before the one-shot timeout
        // fires.
        schedule(OvTimeoutTask(manager), (res.sessionEndsInHours * 60 * 60_000).toLong())
    }
    return manager.scope.launch(manager.dispatcher) { recoverOvConsumption(manager) }
}
