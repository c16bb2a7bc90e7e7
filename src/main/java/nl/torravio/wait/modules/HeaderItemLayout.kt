package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Layout for header rows, inflating wait_header_item.
 */
class HeaderItemLayout : ItemModuleConfig() {
    //region Properties

    //endregion

    //region Init
    //endregion

    //region Methods
    override fun withLayoutResource(): Int {
        return R.layout.wait_header_item
    }
    //endregion
}
