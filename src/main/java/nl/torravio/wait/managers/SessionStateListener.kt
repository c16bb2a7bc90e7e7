/*
 * Reacts to the session turning active or inactive. On activation it clears a stored warning flag,
 * restarts a repeating ping timer based on the session's timeout and logs a start event. That
 * event carries the session id, a type label and the manager's current session id. On deactivation
 * it logs a stop event and cancels the timer.
 */
package nl.torravio.wait.managers

import io.paperdb.Paper
import java.util.Timer
import nl.torravio.wait.models.WaitGPSSession
import nl.torravio.wait.models.WaitGTFSStopSession
import nl.torravio.wait.models.WaitGTFSVehicleSession
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.WaitKV6TrainSession
import nl.torravio.wait.models.WaitOVSession
import nl.torravio.wait.models.WaitOVStationSession
import nl.torravio.wait.models.WaitQRSession
import nl.torravio.wait.util.WaitUtil

class SessionStateListener(private val manager:SessionManager) : (Boolean) -> Unit {
    override fun invoke(active: Boolean) {
        println("READ INSESSION $active")
        if (active) {
            Paper.book().write("wifi_timeout_warned", false)
            manager.session?.let {
                // 90% of the timeout in seconds, converted to ms: a timeout of 60 gives 54000 ms
                // between pings.
                val delay = (it.sessionPingTimeout * 1000 * 0.9).toLong()
                println("START PING SESSION. PINGING IN ${delay / 1000}S")
                // Cancelling the old timer first ensures two timers never ping together; a
                // cancelled Timer accepts no new tasks, so a new one is created.
                manager.pingTimer?.cancel()
                manager.pingTimer?.purge()
                manager.pingTimer = Timer()
                manager.pingTimer?.schedule(SessionPingTimerTask(manager), delay, delay)
            }

            val session = manager.session
            // A null session or an unlisted type is labelled "null".
            val type = when (session) {
                is WaitGPSSession -> "GPS"
                is WaitQRSession -> "QR/URL"
                is WaitOVSession -> "Bus"
                is WaitOVStationSession -> "BusStop"
                is WaitInfoPlusTrainSession -> "Trein"
                is WaitKV6TrainSession -> "Trein(KV6)"
                is WaitGTFSStopSession -> "GTFS Halte"
                is WaitGTFSVehicleSession -> "GTFS Voertuig"
                else -> "null"
            }
            WaitUtil.trackEvent(
                "Started Session",
                mapOf(
                    Pair("session_id", session?.id.toString()),
                    Pair("session_type", type),
                    Pair("surrounding_id", manager.currentSessionId.toString())
                )
            )
        } else {
            WaitUtil.trackEvent(
                "Stopped Session",
                null
            )
            println("STOP PING SESSION")
            manager.pingTimer?.cancel()
            manager.pingTimer?.purge()
        }
    }
}
