package nl.torravio.wait.modules

import app.items.BaseState
import nl.torravio.wait.R

/**
 * Holder state that inflates the ov_train_picker_adapter_item layout.
 */
class OvTrainPickerAdapterItemLayout : BaseState() {
    override fun getLayoutId() = R.layout.ov_train_picker_adapter_item
}
