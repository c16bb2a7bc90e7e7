/*
 * Binds OVVehicle rows showing line number and destination, with selection held in a shared
 * SelectionManager. Row clicks go to OvVehiclePickerClickListener, which receives this module and
 * the row's item. onBind paints the current state and then registers a per-item callback, so later
 * selection changes swap the check icon and the background.
 */
package nl.torravio.wait.modules

import android.view.View
import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import nl.torravio.wait.R
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.util.SelectionManager

class OVVehiclePickerAdapterModule(val selectionTracker: SelectionManager<OVVehicle>) : ItemModule<OVVehicle>() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return OvVehiclePickerItemLayout()
    }

    override fun onBind(wrapper: Item<OVVehicle>, viewBinder: ViewBinder) {
        val selectedImage = viewBinder.findViewById<View>(R.id.selectedImage) as ImageView
        val lineText = viewBinder.findViewById<View>(R.id.lineText) as TextView
        val directionText = viewBinder.findViewById<View>(R.id.directionText) as TextView

        val context = viewBinder.rootView.context

        val item = wrapper.model

        val lineInfo = item.lineInfo

        lineText.text = lineInfo.lineNumber
        directionText.text = lineInfo.destination

        viewBinder.rootView.setOnClickListener(
            OvVehiclePickerClickListener(
                this,
                wrapper
            )
        )

        // Declared locally so it captures this bind's views and context. It sets both the icon and
        // the background colour in both states, so a recycled row never keeps the look of its
        // previous item.
        fun handleSelection(selected: Boolean) {
            val drawable = if (selected)
                ContextCompat.getDrawable(context, R.drawable.ic_ov_vehicle_selected) else
                ContextCompat.getDrawable(context, R.drawable.ic_ov_vehicle_unselected)
            selectedImage.setImageDrawable(drawable)
            viewBinder.rootView.setBackgroundColor(
                if (selected)
                    ContextCompat.getColor(
                        context,
                        R.color.vehicleSelectedBackgroundColor
                    ) else
                    ContextCompat.getColor(
                        context,
                        R.color.colorBackground
                    )
            )
        }

        // The row counts as selected only when currentItem has the same content as this item. When
        // nothing is selected, the row is painted unselected.
        handleSelection(selectionTracker.currentItem?.areContentTheSame(item) ?: false)
        // The lambda closes over this bind's selectedImage and root view, so a later change for
        // this item repaints the views it was bound to.
        selectionTracker.setCallback(item) { _, selected -> handleSelection(selected) }
    }
    //endregion
}
