/*
 * Attempts to recover a stored QR session, then pings the session.
 */
package nl.torravio.wait.managers

internal suspend fun SessionManager.recoverStoredQrSessionHeadless() {
    tryRecoverStoredQRSession()
    pingSession()
}
