package nl.torravio.wait.managers

/**
 * Run a block of code in a queue.
 *
 * @param sessionManager The Session Manager
 * @param block Block of code to run in a queue
 */
internal suspend fun runInQueue(
    sessionManager: SessionManager,
    block: suspend () -> Unit,
) {
    try {
        sessionManager.waitQueueStart()
        block()
    } catch (ce: Exception) {
        // Exceptions are ignored
    } finally {
        // Runs even when the block throws, so the queue is always released.
        sessionManager.waitQueueEnd()
    }
}
