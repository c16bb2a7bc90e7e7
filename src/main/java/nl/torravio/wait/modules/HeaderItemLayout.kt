package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Layout for header rows, inflating wait_header_item.
 */
class HeaderItemLayout : BaseState() {
    //region Properties

    //endregion

    //region Init
    //endregion

    //region Methods
    override fun getLayoutRes(): Int {
        return R.layout.wait_header_item
    }
    //endregion
}
