/*
 * Suspending wrapper that hands off straight to the manager's consumption recovery.
 */
package nl.torravio.wait.managers

internal class SurroundingSessionRecovery(private val manager: SessionManager) {
    suspend fun run() {
        manager.recoverConsumption()
    }
}
