/*
 * Suspend entry point that only asks the manager to recover consumption.
 */
package nl.torravio.wait.managers

internal suspend fun runGtfsStopRecover(manager: SessionManager) {
    manager.recoverConsumption()
}
