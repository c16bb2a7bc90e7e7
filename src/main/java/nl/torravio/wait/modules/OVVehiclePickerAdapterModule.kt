package nl.torravio.wait.modules

import adapter.ItemLayout
import adapter.ItemWrapper
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.idanatz.oneadapter.internal.holders.d_2
import app.items.BaseItem
import nl.torravio.wait.R
import nl.torravio.wait.models.ov.OVVehicle
import nl.torravio.wait.util.SelectionManager

/**
 * Picker row for a single OV vehicle, showing its line number and destination. Selection is
 * tracked through selectionTracker.
 */
class OVVehiclePickerAdapterModule(val selectionTracker: SelectionManager<OVVehicle>) : BaseItem() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun createLayout(): ItemLayout {
        return OvVehiclePickerItemLayout()
    }

    override fun onBind(wrapper: ItemWrapper, viewBinder: d_2) {
        val selectedImage = viewBinder.a(R.id.selectedImage) as ImageView
        val lineText = viewBinder.a(R.id.lineText) as TextView
        val directionText = viewBinder.a(R.id.directionText) as TextView

        val context = viewBinder.b.context

        val item = wrapper.item as OVVehicle

        val lineInfo = item.lineInfo

        lineText.text = lineInfo.lineNumber
        directionText.text = lineInfo.destination

        // Clicks pass this module and the wrapper to the listener.
        viewBinder.b.setOnClickListener(
            _OvVehiclePickerClickListener(
                this,
                wrapper
            )
        )

        // Selection switches the icon and the row background together, so the two never disagree.
        fun handleSelection(selected: Boolean) {
            val drawable = if (selected)
                ContextCompat.getDrawable(context, R.drawable.ic_ov_vehicle_selected) else
                ContextCompat.getDrawable(context, R.drawable.ic_ov_vehicle_unselected)
            selectedImage.setImageDrawable(drawable)
            viewBinder.b.setBackgroundColor(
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

        // The starting state comes from comparing content with the current selection. A null
        // selection counts as unselected.
        handleSelection(selectionTracker.currentItem?.areContentTheSame(item) ?: false)
        // This keeps the row in step with selection changes made after binding, for example
        // tapping another vehicle.
        selectionTracker.setCallback(item) { _, selected -> handleSelection(selected) }
    }
    //endregion
}
