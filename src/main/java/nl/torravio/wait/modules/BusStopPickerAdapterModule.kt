/*
 * Binds PublicTransportStation rows into a list drawn as one rounded card. Each row picks its
 * background from its position and shows a separator unless it is last, and it also shows the
 * station's name and distance. The total row count comes from the itemCount lambda, which the
 * owner sets; left at its default it reports 0.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.internal.holders.ViewBinder
import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import nl.torravio.wait.R
import nl.torravio.wait.models.surrounding.PublicTransportStation
import org.joda.time.format.DateTimeFormat

class BusStopPickerAdapterModule : ItemModule<PublicTransportStation>() {
    //region Properties
    var itemCount: () -> Int = { 0 }
    private val trainTimeFormatter = DateTimeFormat.forPattern("HH:mm")
    //endregion

    //region Init
    //endregion

    //region Methods
    override fun provideModuleConfig(): ItemModuleConfig {
        return BusStopPickerItemLayout()
    }

    @SuppressLint("SetTextI18n")
    override fun onBind(item: Item<PublicTransportStation>, viewBinder: ViewBinder) {
        val rootView: View = viewBinder.findViewById<View>(R.id.ovTrainRoot)
        val directionText = viewBinder.findViewById<View>(R.id.directionText) as TextView
        val distanceText = viewBinder.findViewById<View>(R.id.distanceText) as TextView
        val seperator: View = viewBinder.findViewById<View>(R.id.seperator)

        val index = item.metadata.position
        val size = itemCount.invoke()

        // With 3 rows, indexes 0 and 1 show the separator and index 2 hides it. A single row never
        // shows one.
        seperator.visibility = if(size > 1 && index < size - 1)View.VISIBLE else View.GONE
        // With 3 rows, index 0 gets the rounded top, index 1 the plain background and index 2 the
        // rounded bottom. size == 1 is checked first, so a lone row, which is both first and last,
        // gets all corners rounded instead of only the top.
        rootView.setBackgroundResource(when {
            size == 1 -> R.drawable.bg_passthrough_8_rounded
            index == 0 -> R.drawable.bg_passthrough_8_rounded_top
            index == size-1 -> R.drawable.bg_passthrough_8_rounded_bottom
            else -> R.drawable.bg_passthrough_8
        })

        val station = item.model
        directionText.text = station.name
        // distance_format receives distanceToUser divided by 1000. Any rounding depends on that
        // field's type and on the format string.
        distanceText.text = distanceText.context.getString(R.string.distance_format, station.distanceToUser / 1000)
    }
    //endregion
}
