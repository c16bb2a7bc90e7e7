/*
 * Binds a nearby GTFS stop into the same nearby-item layout the vehicle module uses. The headsign
 * shows the stop name and the subtitle shows a fixed label plus the agency name. The vehicle-only
 * views are hidden and the icon is set to a bus stop.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.view.View
import androidx.core.content.ContextCompat
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.GtfsNearbyAdapterItemBinding
import nl.torravio.wait.R
import nl.torravio.wait.models.gtfs.GTFSNearbyStop

class GtfsNearbyStopAdapterModule : ItemModule<GTFSNearbyStop>() {

    override fun provideModuleConfig(): ItemModuleConfig {
        return GtfsNearbyAdapterItemLayout()
    }


    override fun onBind(item: Item<GTFSNearbyStop>, viewBinder: ViewBinder) {
        val v = viewBinder.rootView

        val binding = GtfsNearbyAdapterItemBinding.bind(v)
        val data = item.model
        val context = v.context

        binding.tvHeadsign.text = data.stop?.name
        binding.tvSubtitle.text = "${"Halte"} - ${data.agency?.name}"

        // The vehicle module makes these views visible on the same layout, so a stop row hides
        // them and shows only its name, subtitle and icon.
        binding.currentStopContainer.visibility = View.GONE
        binding.nextStopContainer.visibility = View.GONE
        binding.tvHeadsignLine.visibility = View.GONE

        binding.ivVehicleType.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_ov_busstop))
    }
}
