package nl.torravio.wait.modules

import android.view.View
import nl.torravio.wait.util.SelectionManager

/**
 * selectionTracker must be a SelectionManager, or a click throws ClassCastException.
 */
class OvVehiclePickerClickListener(
    val adapterModule: OVVehiclePickerAdapterModule,
    val item: ItemWrapper
) : View.OnClickListener {
    override fun onClick(view: View?) {
        (adapterModule.selectionTracker as SelectionManager).select(item.model, true)
    }
}
