/*
 * Compares map surroundings by their distance, so sorted lists put the smallest first.
 */
package nl.torravio.wait.ui.locations

import nl.torravio.wait.models.map.MapSurrounding

internal class DistanceComparator : Comparator<MapSurrounding> {
  override fun compare(o1: MapSurrounding, o2: MapSurrounding): Int {
    return compareValues(o1.distance, o2.distance)
  }
}
