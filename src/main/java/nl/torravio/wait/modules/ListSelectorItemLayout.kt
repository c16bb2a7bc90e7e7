package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Layout for list selector rows, inflating list_selector_adapter_item.
 */
class ListSelectorItemLayout : BaseState() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun getLayoutRes(): Int {
        return R.layout.list_selector_adapter_item
    }
    //endregion
}
