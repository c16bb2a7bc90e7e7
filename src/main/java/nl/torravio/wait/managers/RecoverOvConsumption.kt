/*
 * Delegates consumption recovery to the session manager; applyOvSession launches it.
 */
package nl.torravio.wait.managers

internal suspend fun recoverOvConsumption(manager: SessionManager) {
    manager.recoverConsumption()
}
