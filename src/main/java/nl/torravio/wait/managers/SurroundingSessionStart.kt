/*
 * Sets the manager's current session id to the given surrounding id.
 */
package nl.torravio.wait.managers

private class SurroundingSessionStart(val manager: SessionManager, private val surroundingId: Int) {
    fun run() {
        manager.currentSessionId = surroundingId
    }
}
