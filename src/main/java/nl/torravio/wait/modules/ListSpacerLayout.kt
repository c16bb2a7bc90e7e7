package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Layout for list spacers, inflating wait_list_spacer.
 */
class ListSpacerLayout : BaseState() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun getLayoutRes(): Int {
        return R.layout.wait_list_spacer
    }
    //endregion
}
