/*
 * Anything exposing a distance to the user, compared by NearbySurroundings.
 */
package nl.torravio.wait.models.surrounding

interface Distanceable {
    val distanceToUser: Double
}
