/*
 * Access states published by updateGpsState; the tracker starts at NOT_DETERMINED.
 */
package nl.torravio.wait.models

enum class GPSAccessState {
    GRANTED,
    GRANTED_NOT_PRECISE,
    DENIED,
    NOT_DETERMINED,
    DISABLED
}
