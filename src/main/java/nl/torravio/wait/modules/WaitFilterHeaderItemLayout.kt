package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Row layout that FilterHeaderBlock uses for the filter header.
 */
internal class WaitFilterHeaderItemLayout : BaseState() {
    override fun layoutRes(): Int = R.layout.wait_filter_header_item
}
