/*
 * Runs the manager's KV6 train vehicle check, passing 1 as its argument.
 */
package nl.torravio.wait.managers

internal class Kv6TrainVehicleCheck(private val manager: SessionManager) {
    suspend fun run() {
        manager.checkKV6TrainVehicle(1)
    }
}
