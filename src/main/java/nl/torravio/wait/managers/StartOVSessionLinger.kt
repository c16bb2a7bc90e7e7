/*
 * Starting the OV linger only cancels any existing linger on the manager.
 */
package nl.torravio.wait.managers

internal suspend fun startOVSessionLinger(manager: SessionManager) {
    manager.cancelLinger()
}
