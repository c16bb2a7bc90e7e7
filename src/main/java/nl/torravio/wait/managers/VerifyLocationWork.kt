/*
 * Decides from nearby surroundings whether the current session continues, restarts through
 * onChanged, lingers or stops. Null lookup data ends the check at once, and a QR session ends it
 * with stopping cleared.
 */
package nl.torravio.wait.managers

import android.location.Location
import java.util.Timer
import kotlinx.coroutines.delay
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.models.surrounding.PublicTransportStation
import nl.torravio.wait.models.surrounding.Surrounding

internal suspend fun SessionManager.verifyLocationWork(location: Location, tryCount: Int) {
    val result = locationRepository.getNearbySurroundings(location)
    val nearbySurroundings = result.data ?: return
    if (session is WaitQRSession) {
        stopping = false
        return
    }

    if (!nearbySurroundings.isEmpty()) {
        println("Verify session verified. Allowing session to continue")
        stopping = false
        cancelLinger()

        val closestSurrounding = nearbySurroundings.getClosestDistancable()
        // An OV station session calls onChanged when the closest item is a Surrounding or a
        // PublicTransportStation, and does nothing otherwise.
        if (session is WaitOVStationSession) {
            if (closestSurrounding !is Surrounding) {
                if (closestSurrounding is PublicTransportStation) {
                    onChanged(location)
                }
            } else onChanged(location)
        } else if (closestSurrounding !is PublicTransportStation) {
            // A closest item that is not a Surrounding gives -1, so onChanged runs unless
            // currentSessionId is already -1.
            val newSessionId = (closestSurrounding as? Surrounding)?.id ?: -1
            if (newSessionId != currentSessionId) onChanged(location)
        } else onChanged(location)
    } else if (tryCount >= 6) {
        println("Verify session verified. Stopping session")
        stopping = false

        if (emptyIdArray.contains(currentSessionId)) {
            println("SESSION START LINGER")

            recentlyStopped = true

            lingerTimer?.cancel()
            lingerTimer?.purge()
            lingerTimer = Timer()
            lingerTimer?.schedule(LingerTimeoutTask(this), 15 * 60 * 1000L)
        } else stopSession(true)
    } else {
        // Below six tries, wait ten seconds, then retry with tryCount + 1.
        delay(10000L)
        tryStopSession(tryCount + 1)
    }
}
