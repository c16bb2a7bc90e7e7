package nl.torravio.wait.managers

private class SurroundingSessionRecovery(private val manager: SessionManager) {
    /**
     * Suspending, so callers need a coroutine; it only recovers consumption.
     */
    suspend fun run() {
        manager.recoverConsumption()
    }
}
