/*
 * Delegates to the session manager's consumption recovery each time run is called.
 */
package nl.torravio.wait.managers

class Kv6TrainRecovery(private val manager: SessionManager) {
    suspend fun run() {
        manager.recoverConsumption()
    }
}
