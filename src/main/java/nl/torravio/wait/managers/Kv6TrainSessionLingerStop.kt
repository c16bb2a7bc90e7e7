/*
 * Delegates to the session manager to cancel its linger whenever run is called.
 */
package nl.torravio.wait.managers

class Kv6TrainSessionLingerStop(private val manager: SessionManager) {
    suspend fun run() {
        manager.cancelLinger()
    }
}
