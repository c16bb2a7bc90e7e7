/*
 * Clears the manager's started state by posting false to sessionStarted.
 */
package nl.torravio.wait.managers

internal fun SessionManager.markSessionNotStarted() {
    sessionStarted.value = false
}
