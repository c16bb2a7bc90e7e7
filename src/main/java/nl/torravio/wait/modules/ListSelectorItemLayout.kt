package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Layout for list selector rows, inflating list_selector_adapter_item.
 */
class ListSelectorItemLayout : ItemModuleConfig() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun withLayoutResource(): Int {
        return R.layout.list_selector_adapter_item
    }
    //endregion
}
