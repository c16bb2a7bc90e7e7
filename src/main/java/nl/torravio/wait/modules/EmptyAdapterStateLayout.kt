package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.EmptinessModuleConfig
import nl.torravio.wait.R

/**
 * Layout for the empty adapter state, inflating empty_adapter_state.
 */
class EmptyAdapterStateLayout : EmptinessModuleConfig() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun withLayoutResource(): Int {
        return R.layout.empty_adapter_state
    }
    //endregion
}
