/*
 * Starts a surrounding session by storing it and publishing the active state and anonymous count,
 * with -1 when the count is null. It then replaces any earlier timeout timer and launches recovery
 * on the dispatcher.
 */
package nl.torravio.wait.managers

import java.util.Timer
import kotlinx.coroutines.launch
import nl.torravio.wait.models.WaitSession

internal fun SessionManager.startSurroundingSessionWork(session: WaitSession) {
    this.session = session
    sessionActive.value = true
    sessionStarted.value = false
    sessionCheckLiveData.value = session.anonymousSessionsCount ?: -1
    println("GPS SESSION STARTED")

    sessionTimer?.cancel()
    sessionTimer?.purge()

    sessionTimer = Timer()
    // A session ending in 2 hours schedules the timeout after 7,200,000 ms.
    sessionTimer?.schedule(
        SurroundingTimeoutTask(this),
        (session.sessionEndsInHours * 60 * 60 * 1000).toLong()
    )

    scope.launch(dispatcher) { SurroundingSessionRecovery(this@startSurroundingSessionWork).run() }

    sessionStarted.value = false
}
