package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state that inflates the surrounding_adapter_item layout.
 */
class SurroundingAdapterItemLayout : BaseState() {
    override fun getLayoutId() = R.layout.surrounding_adapter_item
}
