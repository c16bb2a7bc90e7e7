/*
 * Lets anything placed on the map expose its position as MapCoordinates.
 */
package nl.torravio.wait.models.map

interface MapLocation {
    val point: MapCoordinates
}
