/*
 * Suspend entry point that runs the manager's GTFS stop check, passing 1.
 */
package nl.torravio.wait.managers

internal suspend fun runGtfsStopCheck(manager: SessionManager) {
    manager.checkGTFSStop(1)
}
