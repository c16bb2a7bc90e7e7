/*
 * Marks the manager's wait queue inactive by setting queueActive to false.
 */
package nl.torravio.wait.managers

internal fun runWaitQueueEnd(manager: SessionManager) {
    manager.queueActive.value = false
}
