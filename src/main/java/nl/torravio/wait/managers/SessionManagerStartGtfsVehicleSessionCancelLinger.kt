/*
 * Lets vehicle-session start code call cancelLinger through a one-line extension.
 */
package nl.torravio.wait.managers

internal fun SessionManager.startGtfsVehicleSessionCancelLinger() {
    cancelLinger()
}
