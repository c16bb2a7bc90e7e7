/*
 * Binds GTFSVehicleType filter rows and keeps their background in step with a shared
 * SelectionManager. onBind fills in the icon and localized name and routes row clicks through
 * MultiActionClickListener2. It then paints the current selection state and registers a callback
 * under the item, so later selection changes repaint the row.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import androidx.core.content.ContextCompat
import nl.torravio.wait.R
import nl.torravio.wait.databinding.GtfsVehicleTypeFilterAdapterItemBinding
import nl.torravio.wait.models.gtfs.GTFSVehicleType
import nl.torravio.wait.util.SelectionManager

class GTFSVehicleTypeFilterAdapterModule(val selectionTracker: SelectionManager<GTFSVehicleType>) : ItemModule<GTFSVehicleType>() {
    //region Properties
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return GtfsVehicleTypeFilterAdapterItemLayout()
    }

    override fun onBind(wrapper: Item<GTFSVehicleType>, viewBinder: ViewBinder) {
        val binding = GtfsVehicleTypeFilterAdapterItemBinding.bind(
            viewBinder.rootView
        )

        val context = viewBinder.rootView.context

        val item = wrapper.model

        binding.vehicleTypeIcon.setImageDrawable(ContextCompat.getDrawable(context, item.icon))
        binding.vehicleTypeText.text = item.getLocalizedName(context)

        // Row clicks are passed on with action index 0 and this row's item.
        binding.root.setOnClickListener(
            MultiActionClickListener2(
                this,
                0,
                wrapper
            )
        )

        // Declared locally so it captures this bind's context and root view. It swaps only the
        // background drawable between the selected and unselected versions.
        fun handleSelection(selected: Boolean) {
            val drawable = if (selected)
                R.drawable.gtfs_vehicle_type_filter_selected else R.drawable.gtfs_vehicle_type_filter_unselected

            viewBinder.rootView.background = ContextCompat.getDrawable(context, drawable)
        }

        // The row counts as selected only when the manager's currentItem has the same content as
        // this item. With no current item it is painted unselected. This call covers the state at
        // bind time, and the callback below covers changes after it.
        handleSelection(selectionTracker.currentItem?.areContentTheSame(item) ?: false)
        // The lambda closes over this bind's root view, so a later selection change for this item
        // repaints the view it was bound to.
        selectionTracker.setCallback(item) { _, selected -> handleSelection(selected) }
    }
    //endregion
}
