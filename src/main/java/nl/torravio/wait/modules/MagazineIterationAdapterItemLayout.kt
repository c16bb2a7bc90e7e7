package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state that inflates the magazine_iteration_adapter_item layout.
 */
class MagazineIterationAdapterItemLayout : BaseState() {
    override fun getLayoutId() = R.layout.magazine_iteration_adapter_item
}
