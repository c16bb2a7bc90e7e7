/*
 * Lets vehicle-session start code request update(true) through a one-line extension.
 */
package nl.torravio.wait.managers

internal fun SessionManager.startGtfsVehicleSessionUpdate() {
    update(true)
}
