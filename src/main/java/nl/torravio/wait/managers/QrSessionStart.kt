/*
 * Starts a QR session on the manager: it copies the session in, takes an optional surrounding id
 * from the QR token, and schedules a single timeout sized by the session's minutes. It then
 * launches consumption recovery and stores the code.
 */
package nl.torravio.wait.managers

import com.auth0.android.jwt.JWT
import java.util.Timer
import kotlinx.coroutines.launch
import nl.torravio.wait.models.WaitQRSession

internal class QrSessionStart(
    val manager: SessionManager, private val session: WaitQRSession, private val qrCode: String
) {

    fun start() {
        manager.apply {
            this.session = this@QrSessionStart.session
            sessionActive.value = true
            sessionStarted.value = false

            // A null anonymous count is published as -1.
            sessionCheckLiveData.value = this@QrSessionStart.session.anonymousSessionsCount ?: -1
        }

        println("QR SESSION STARTED")

        val jwt = JWT(qrCode)

        if (jwt.claims.containsKey("surrounding_id")) {
            // A claim that is present but cannot be read as an Int also gives -1.
            val surroundingId = jwt.claims["surrounding_id"]?.asInt() ?: -1

            manager.currentSessionId = surroundingId
        }

        var expiration = session.sessionLifetimeInMinutes

        // Example: a lifetime of 60 with 15 minutes of validity left gives a 15 minute timer.
        if (session.validityInMinutesLeft != null && expiration > session.validityInMinutesLeft!!) { //shorten expiration time if left in validity is lower
            expiration = session.validityInMinutesLeft!!
        }

        // Start the session timer to make sure we deactivate it once the QR has expired
        manager.sessionTimer?.cancel()
        // Any earlier timer is stopped first so that its timeout cannot also fire against this
        // session.
        manager.sessionTimer?.purge()

        manager.sessionTimer = Timer().apply {
            // Minutes become milliseconds, so 15 gives 900000 ms.
            schedule(QrSessionTimeoutTask(manager), expiration * 60000L)
        }
        println("QR EXPIRES IN $expiration MINUTES")

        manager.scope.launch (manager.dispatcher) {
            manager.recoverConsumption()
        }

        manager.storeQrSession(qrCode)
    }
}
