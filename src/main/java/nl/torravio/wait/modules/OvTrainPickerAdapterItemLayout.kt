/*
 * Points a OneAdapter item module at the layout for train picker rows, with no other
 * configuration.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import nl.torravio.wait.R

class OvTrainPickerAdapterItemLayout : ItemModuleConfig() {
    override fun withLayoutResource() = R.layout.ov_train_picker_adapter_item
}
