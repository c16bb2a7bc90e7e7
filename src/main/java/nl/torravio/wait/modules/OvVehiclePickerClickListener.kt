/*
 * Selects the clicked row's vehicle in the picker module's selectionTracker; a model that is not
 * an OVVehicle makes the cast throw.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import android.view.View
import nl.torravio.wait.models.ov.OVVehicle

class OvVehiclePickerClickListener(
    val adapterModule: OVVehiclePickerAdapterModule,
    val item: Item<*>
) : View.OnClickListener {
    override fun onClick(view: View?) {
        adapterModule.selectionTracker.select(item.model as OVVehicle, true)
    }
}
