/*
 * Checks the session's status by handing straight off to pingSession.
 */
package nl.torravio.wait.managers

internal suspend fun SessionManager.checkSessionStatus() {

    pingSession()

}
