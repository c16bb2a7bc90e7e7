package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Layout for list spacers, inflating wait_list_spacer.
 */
class ListSpacerLayout : ItemModuleConfig() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun withLayoutResource(): Int {
        return R.layout.wait_list_spacer
    }
    //endregion
}
