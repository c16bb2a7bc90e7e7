/*
 * Suspending MainActivity helper that starts a session from the qr string and then shows the
 * result on the main thread, because the dialog code touches views.
 */
package nl.torravio.wait.activities

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.managers.SessionManager

internal suspend fun MainActivity.startUrlSession(qr: String, customMessage: String?) {
    val response = SessionManager.getInstance().startQRSession(qr)

    // switch back to main thread
    withContext(Dispatchers.Main) {
        showStartUrlSessionResult(response, customMessage)
    }
}
