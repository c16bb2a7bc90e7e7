/*
 * Suspend entry point that calls the manager's update, passing true.
 */
package nl.torravio.wait.managers

internal suspend fun runGtfsStopUpdate(manager: SessionManager) {
    manager.update(true)
}
