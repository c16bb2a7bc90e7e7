package nl.torravio.wait.modules

import adapter.ItemLayout
import androidx.compose.ui.modifier.e_2

// A empty state module
class EmptyAdapterStateModule : e_2() {
    //region Methods
    override fun createLayout(): ItemLayout {
        // Always supplies EmptyAdapterStateLayout as the empty state's layout.
        return EmptyAdapterStateLayout()
    }
    //endregion
}
