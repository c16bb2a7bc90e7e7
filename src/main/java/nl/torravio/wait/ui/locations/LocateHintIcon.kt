/*
 * Shows the navigation arrow icon, using the locate-hint string as its content description. Its
 * tint depends on a shared location state. Reading currentLocation.value inside the composable
 * makes the icon recompose when the location arrives or is cleared.
 */
package nl.torravio.wait.ui.locations

import android.location.Location

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource

import nl.torravio.wait.R

class LocateHintIcon(private val currentLocation: MutableState<Location?>) {

    @Composable
    operator fun invoke() {
        val icon = ImageVector.vectorResource(id = R.drawable.navigation_arrow_filled)
        val description = stringResource(R.string.locations_map_locate_hint)
        // The arrow is dimmed while no location is known yet.
        val tint = if (currentLocation.value != null) {
            colorResource(id = R.color.colorPrimaryText)
        } else {
            colorResource(id = R.color.colorPrimarySubText)
        }

        // The tint replaces the vector's own colors, and the description is what accessibility
        // services read.
        Icon(icon, description, tint = tint)
    }
}
