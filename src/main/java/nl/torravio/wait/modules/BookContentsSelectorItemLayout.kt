package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

/**
 * Layout that inflates book_contents_selector_adapter_item.
 */
class BookContentsSelectorItemLayout : ItemModuleConfig() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun withLayoutResource(): Int {
        return R.layout.book_contents_selector_adapter_item
    }
    //endregion
}
