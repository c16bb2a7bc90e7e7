package nl.torravio.wait.modules

import androidx.compose.compiler.plugins.kotlin.inference.d_2
import nl.torravio.wait.R

/**
 * Layout for the empty adapter state, inflating empty_adapter_state.
 */
class EmptyAdapterStateLayout : d_2() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun getLayoutRes(): Int {
        return R.layout.empty_adapter_state
    }
    //endregion
}
