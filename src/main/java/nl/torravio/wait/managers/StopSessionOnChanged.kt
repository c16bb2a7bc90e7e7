/*
 * Stops the current session by calling tryStopSession with 0.
 */
package nl.torravio.wait.managers

internal fun SessionManager.stopSessionOnChanged() {
    tryStopSession(0)
}
