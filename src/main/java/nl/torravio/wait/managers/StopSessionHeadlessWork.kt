package nl.torravio.wait.managers

@Suppress("TooGenericExceptionCaught")
internal suspend fun SessionManager.stopSessionHeadlessWork() {
    // Start is inside the try so the finally always releases the queue.
    try {
        waitQueueStart()
        stopSession(true)
    } catch (ex: Exception) {
        // Failures are ignored; the queue is always released below.
    } finally {
        waitQueueEnd()
    }
}
