/*
 * Resets currentSessionId to -1, the id verifyLocationWork uses when there is no Surrounding.
 */
package nl.torravio.wait.managers

internal fun SessionManager.resetCurrentSessionWork() {
    currentSessionId = -1
}
