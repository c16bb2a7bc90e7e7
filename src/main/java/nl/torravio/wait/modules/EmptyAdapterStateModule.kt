/*
 * Supplies an adapter's empty-state view: provideModuleConfig returns EmptyAdapterStateLayout,
 * which points at the empty_adapter_state layout.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.EmptinessModuleConfig
import com.idanatz.oneadapter.external.modules.EmptinessModule

// A empty state module
class EmptyAdapterStateModule : EmptinessModule() {
    //region Methods
    override fun provideModuleConfig(): EmptinessModuleConfig {
        return EmptyAdapterStateLayout()
    }
    //endregion
}
