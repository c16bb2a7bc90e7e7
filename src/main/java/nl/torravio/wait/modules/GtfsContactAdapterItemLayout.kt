package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout that ContactBlock binds via GtfsContactAdapterItemBinding.
 */
internal class GtfsContactAdapterItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.gtfs_contact_adapter_item
}
