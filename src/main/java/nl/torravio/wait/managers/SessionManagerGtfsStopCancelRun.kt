/*
 * Suspend entry point that only cancels the manager's linger.
 */
package nl.torravio.wait.managers

internal suspend fun runGtfsStopCancel(manager: SessionManager) {
    manager.cancelLinger()
}
