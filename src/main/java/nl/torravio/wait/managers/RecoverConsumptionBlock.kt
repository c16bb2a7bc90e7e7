/*
 * Marks a session event by setting sessionEvents to true.
 */
package nl.torravio.wait.managers

internal fun SessionManager.recoverConsumptionBlock() {
    sessionEvents.value = true
}
