/*
 * Binds one train departure row. It uses the same position rules as the purchase history rows: the
 * separator and the rounded background depend on where the row sits among trainCountProvider()
 * rows. It then fills in the destination, a fixed carrier label, the departure station and the
 * HH:mm departure time. The departed caption is decided against the current time only when the row
 * is bound, so it stays the same until that row is bound again.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.R
import nl.torravio.wait.models.ov.InfoPlusTrain
import org.joda.time.format.DateTimeFormat

/**
 * trainCountProvider is called on every bind and must return the current number of train rows.
 */
class OvTrainItemBinder(val trainCountProvider: () -> Int) : ItemModule<InfoPlusTrain>() {
    val timeFormatter = DateTimeFormat.forPattern("HH:mm")

    override fun provideModuleConfig(): ItemModuleConfig = OvTrainPickerAdapterItemLayout()

    @SuppressLint("SetTextI18n")
    override fun onBind(wrapper: Item<InfoPlusTrain>, viewBinder: ViewBinder) {
        val root: View = viewBinder.findViewById(R.id.ovTrainRoot)
        val directionText: TextView = viewBinder.findViewById(R.id.directionText)
        val timeText: TextView = viewBinder.findViewById(R.id.timeText)
        val carrierText: TextView = viewBinder.findViewById(R.id.carrierText)
        val departureStationText: TextView = viewBinder.findViewById(R.id.departureStationTitle)
        val departureStationName: TextView = viewBinder.findViewById(R.id.departureStation)
        val separator: View = viewBinder.findViewById(R.id.seperator)

        val position = wrapper.metadata.position
        val count = trainCountProvider()
        // Every row except the last shows a separator; a single train shows none.
        separator.visibility = if (count > 1 && position < count - 1) View.VISIBLE else View.GONE
        // Example with 4 trains: position 0 is rounded on top, 1 and 2 are plain, and 3 is rounded
        // at the bottom.
        root.setBackgroundResource(when {
            count == 1 -> R.drawable.bg_passthrough_8_rounded
            position == 0 -> R.drawable.bg_passthrough_8_rounded_top
            position == count - 1 -> R.drawable.bg_passthrough_8_rounded_bottom
            else -> R.drawable.bg_passthrough_8
        })

        val item = wrapper.model
        directionText.text = item.destination
        // The carrier text is the same constant for every train, whatever the item holds.
        carrierText.text = "Arriva"
        departureStationName.text = item.departureStation ?: ""
        val departureTimeAsDateTime = item.departureTimeAsDateTime
        // If there is no departure time, the time text is left empty and no formatting is done.
        timeText.text = departureTimeAsDateTime?.let { this.timeFormatter.print(it) } ?: ""
        departureStationText.text = when {
            // The departed caption needs a known time that is already in the past; a null time
            // falls back to the normal caption.
            departureTimeAsDateTime != null && departureTimeAsDateTime.isBeforeNow -> root.context.getString(R.string.ov_train_picker_departure_station_departed)
            else -> root.context.getString(R.string.ov_train_picker_departure_station)
        }
    }
}
