/*
 * Holds nearby surroundings and public transport stations, each wrapped in DataWrapped. Both lists
 * are treated as one pool of Distanceable items for the emptiness checks and the closest-item
 * lookup.
 */
package nl.torravio.wait.models.surrounding

import com.squareup.moshi.JsonClass
import nl.torravio.wait.models.DataWrapped

@JsonClass(generateAdapter = true)
class NearbySurroundings (
    val surroundings: DataWrapped<List<Surrounding>>,
    val stations: DataWrapped<List<PublicTransportStation>>
) {
    fun isEmpty(): Boolean {
        return surroundings.data.isEmpty() && stations.data.isEmpty()
    }

    fun isNotEmpty(): Boolean {
        return surroundings.data.isNotEmpty() || stations.data.isNotEmpty()
    }

    fun getDistanceables(): List<Distanceable> {
        return listOf(surroundings.data, stations.data).flatten()
    }

    /**
     * Get the surrounding or station with the lowest distance to the user.
     */
    fun getClosestDistancable(): Distanceable? {
        // Starting at Double.MAX_VALUE with a strict comparison means empty input returns null and
        // ties keep the earlier item, so a surrounding beats a station at equal distance; stations
        // at 1.5 and 1.5 yield the first.
        var distanceToUser = Double.MAX_VALUE
        var closest: Distanceable? = null

        for (distancable in this.getDistanceables()) {
            val x = distancable.distanceToUser
            if (x < distanceToUser) {
                closest = distancable
                distanceToUser = x
            }
        }

        return closest
    }
}
