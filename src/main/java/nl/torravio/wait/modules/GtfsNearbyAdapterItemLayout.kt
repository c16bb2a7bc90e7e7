package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout state that inflates the nearby item resource.
 */
internal class GtfsNearbyAdapterItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.gtfs_nearby_adapter_item
}
