/*
 * Forces a session update on the manager, passing true, when an OV timeout fires.
 */
package nl.torravio.wait.managers

internal suspend fun updateOVSessionOnTimeout(manager: SessionManager) {
    manager.update(true)
}
