package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Inflates the same resource as BookContentsSelectorItemLayout. Chapter rows use this class.
 */
class BookContentsSelectorItemAltLayout : BaseState() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun getLayoutRes(): Int {
        return R.layout.book_contents_selector_adapter_item
    }
    //endregion
}
