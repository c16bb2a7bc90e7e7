/*
 * Draws the search icon, with a tint chosen by whether any surroundings exist.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import nl.torravio.wait.R
import nl.torravio.wait.models.map.MapSurrounding

/**
 * The search button's icon: dimmed while there is nothing to search.
 */
@Composable
fun SearchIcon(surroundings: List<MapSurrounding>?) {
    // A null list counts as empty, so null and an empty list both give the sub-text colour, and
    // one or more surroundings give the primary text colour.
    Icon(
        painterResource(R.drawable.ic_search),
        stringResource(R.string.actionbar_search_hint),
        tint = if ((surroundings ?: emptyList()).isNotEmpty()) {
            colorResource(R.color.colorPrimaryText)
        } else {
            colorResource(R.color.colorPrimarySubText)
        },
    )
}
