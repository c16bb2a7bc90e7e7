package nl.torravio.wait.places

import androidx.compose.runtime.mutableStateOf
import nl.torravio.wait.models.map.MapCoordinates
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.ui.locations.SurroundingComparator
import org.junit.Assert.assertEquals
import org.junit.Test

/** The order of the locations sheet: the page reverses the nearest-first list, then puts the place of the session first. */
class LocationsRulesTest {
    private fun place(id: Int) = MapSurrounding(id, "place $id", MapCoordinates(52.0, 4.0), 100, "", "")

    @Test
    fun placeOfTheSessionComesFirstTheRestKeepTheirOrder() {
        val nearestFirst = listOf(place(1), place(2), place(3))
        val sheet = nearestFirst.reversed().sortedWith(SurroundingComparator<MapSurrounding>(mutableStateOf(2)))
        assertEquals(listOf(2, 3, 1), sheet.map { it.id })
        assertEquals(listOf(3, 2, 1), nearestFirst.reversed().sortedWith(SurroundingComparator<MapSurrounding>(mutableStateOf(null))).map { it.id })
    }
}
