/*
 * Hands cancelling the public transport linger to the session manager.
 */
package nl.torravio.wait.managers

internal fun cancelPublicTransportLinger(manager: SessionManager) {
    manager.cancelLinger()
}
