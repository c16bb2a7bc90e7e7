/*
 * Runs one session update through the manager, passing true as its argument.
 */
package nl.torravio.wait.managers

internal class Kv6SessionRefresh(private val manager: SessionManager) {
    suspend fun run() {
        manager.update(true)
    }
}
