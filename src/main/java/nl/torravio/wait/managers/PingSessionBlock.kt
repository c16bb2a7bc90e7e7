/*
 * Pings the session through the repository and does nothing further on success. On an error it
 * runs the wait queue start and end, then on the main thread tries to recover the stored QR
 * session.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun SessionManager.pingSessionBlock() {
    println("PING SESSION")
    val result = sessionRepository.pingSession()
    if (result.error != null) {
        println("PING ERROR: ${result.error}")
        // The queue start and end run back to back, before any recovery attempt.
        waitQueueStart()
        waitQueueEnd()

        withContext(Dispatchers.Main) {
            val manager = SessionManager.getInstance()

            // Only update when the stored QR session could not be recovered
            if (!manager.tryRecoverStoredQRSession()) {
                // update(true) runs only when recovery returns false.
                withContext(Dispatchers.Main) {
                    update(true)
                }
            }
        }
    }
}
