/*
 * Ranks each item 0 when its id equals the active id, else 1, reading the State on every
 * comparison.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.runtime.State
import nl.torravio.wait.models.map.MapSurrounding
import java.util.Comparator

/** Orders the active surrounding before all other surroundings. */
class SurroundingComparator<T>(private val activeSurrounding: State<Int?>) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val o1Rank = if ((o1 as MapSurrounding).id == activeSurrounding.value) 0 else 1
        val o2Rank = if ((o2 as MapSurrounding).id == activeSurrounding.value) 0 else 1

        // Ties return 0, so a stable sort keeps the other items in their input order.
        return compareValues(o1Rank, o2Rank)
    }
}
