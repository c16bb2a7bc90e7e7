/*
 * Turns on the search flag shared with Compose when invoked. It never sets the flag back to false.
 */
package nl.torravio.wait.ui.locations

import androidx.compose.runtime.MutableState

class ShowSearchAction(
    private val locationsMapFragment: MutableState<LocationsMapFragment?>,
    private val showSearch: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showSearch.value = true
    }
}
