package nl.torravio.wait.managers

import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.literature.LiteratureType
import java.util.Timer
import java.util.TimerTask

/**
 *
 * @param contentCreditsSession Content credits session to apply
 * @param type The literature type that is now added credits for.
 * @param id The id of the literature type that is now added credits for.
 */
internal fun updateContentCredits(
    sessionManager: SessionManager,
    contentCreditsSession: WaitContentCreditsSession,
    type: LiteratureType,
    id: Int,
) {
    sessionManager.currentSessionId = contentCreditsSession.contentCreditSurroundingId
    sessionManager.session = contentCreditsSession
    sessionManager.sessionActive.value = true
    sessionManager.sessionStarted.value = false
    // Uses -1 when the session has no anonymous count.
    sessionManager.sessionCheckLiveData.value = contentCreditsSession.anonymousSessionsCount ?: -1

    println("CONTENT CREDITS SESSION STARTED FOR ${type.consumptionType()}:$id")

    // Drops any earlier timeout so it cannot expire this new session.
    sessionManager.sessionTimer?.cancel()
    sessionManager.sessionTimer?.purge()

    sessionManager.sessionTimer = Timer()
    // Delay is the number of hours in milliseconds, e.g. 2 hours gives 2 * 3,600,000 = 7,200,000
    // ms.
    sessionManager.sessionTimer?.schedule(
        object : TimerTask() {
            override fun run() {
                println("CONTENT CREDITS SESSION TIMEOUT")
                // The TimerTask runs on the Timer thread, so expiry is posted to the main handler.
                WaitApp.mainHandler.post {
                    expireContentCredits(sessionManager)
                }
            }
        },
        (contentCreditsSession.sessionEndsInHours * 60 * 60 * 1000).toLong(),
    )

    sessionManager.scope.launch(sessionManager.dispatcher) {
        sessionManager.recoverConsumption()
    }

    sessionManager.sessionStarted.value = false
}
