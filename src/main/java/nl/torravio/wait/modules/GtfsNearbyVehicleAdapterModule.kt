/*
 * Binds a nearby GTFS vehicle into the nearby-item layout it shares with the stop module. The row
 * shows the headsign, the vehicle type or line with its agency, and the current and next stop with
 * times and delays. For each stop, onBind takes the scheduled stop time and its realtime update
 * from the model and turns the pair into a whole-minute delay with computeDelayMinutes. It then
 * formats that delay with formatDelay and colours the time text by the delay's sign.
 */
package nl.torravio.wait.modules

import com.idanatz.oneadapter.external.modules.Item
import com.idanatz.oneadapter.external.modules.ItemModuleConfig
import com.idanatz.oneadapter.external.modules.ItemModule
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import com.idanatz.oneadapter.internal.holders.ViewBinder
import nl.torravio.wait.databinding.GtfsNearbyAdapterItemBinding
import nl.torravio.wait.models.gtfs.GTFSNearbyVehicle
import nl.torravio.wait.models.gtfs.GTFSStopTime
import nl.torravio.wait.models.gtfs.GTFSVehicleType
import nl.torravio.wait.R
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.roundToInt

class GtfsNearbyVehicleAdapterModule() : ItemModule<GTFSNearbyVehicle>() {
    companion object {
        @JvmStatic
        fun computeDelayMinutes(
                currentStopTime: GTFSStopTime,
                relevantTimeUpdate: GTFSStopTime
        ): Int {
            // The delay stays 0 unless both the scheduled and the updated stop time carry a
            // relevantTime.
            var diffTimeMinutes = 0L

            val arrrelevantTime = relevantTimeUpdate.relevantTime
            if (arrrelevantTime != null) {
                val tmp = currentStopTime.relevantTime
                if (tmp != null) {
                    diffTimeMinutes = GTFSStopTime.diffTimeMinutes(tmp, arrrelevantTime)
                }
            }

            // The difference is already whole minutes as a Long, so ceil and roundToInt return the
            // same number as an Int; for example, 3 stays 3.
            return ceil(diffTimeMinutes.toDouble()).roundToInt()

        }

        /**
         * Gives a sign plus the absolute value, or an empty string for zero: 5 gives "+5", -3
         * gives "-3", and 0 gives "" because the "-" chosen first is dropped.
         */
        @JvmStatic
        fun formatDelay(delay: Int): String =
                when {
                    delay > 0 -> "+"
                    else -> "-"
                }.let {
                    when {
                        delay.absoluteValue > 0 -> it + delay.absoluteValue.toString()
                        else -> ""
                    }
                }

    }

    override fun provideModuleConfig(): ItemModuleConfig {
        return GtfsNearbyAdapterItemLayout()
    }

    override fun onBind(item: Item<GTFSNearbyVehicle>, viewBinder: ViewBinder) {

        val v = viewBinder.rootView

        val binding = GtfsNearbyAdapterItemBinding.bind(v)
        val data = item.model
        val context = v.context


        // A headsign set on the current stop time takes precedence over the trip's headsign.
        val iconName = data.currentStopTime?.stopHeadsign ?: data.trip?.headsign

        binding.tvHeadsign.text = iconName

        // For rail, the subtitle prefers the route short name and falls back to the localized
        // vehicle type. Other types always show the localized type, because their short name goes
        // into tvHeadsignLine below.
        val routeTypeText = when {
            data?.route?.vehicleType == GTFSVehicleType.Rail -> data?.route?.shortName
                    ?: data?.route?.vehicleType?.getLocalizedName(binding.root.context)
            else -> data.route?.vehicleType?.getLocalizedName(binding.root.context)
        }
        // If the route is null, this drawable is null and the icon is cleared.
        val iconDrawable: Drawable? = data.route?.let { ContextCompat.getDrawable(context, it.vehicleType!!.icon) }

        binding.ivVehicleType.setImageDrawable(iconDrawable)

        binding.tvSubtitle.text = "$routeTypeText - ${data?.agency?.name} "

        // The line badge appears only for non-rail routes with a short name, because rail already
        // shows its short name in the subtitle.
        binding.tvHeadsignLine.visibility = if (data.route?.shortName != null && data?.route?.vehicleType != GTFSVehicleType.Rail) View.VISIBLE else View.GONE
        binding.tvHeadsignLine.text = data.route?.shortName

        val currentStatusTime = data.currentStopTime
        val currentStatusTimeUpdate = data.currentStopTimeUpdate
        // A missing schedule or update gives a delay of 0, which formatDelay renders as empty and
        // which gets the neutral colour.
        val currentDelay = if (currentStatusTime == null || currentStatusTimeUpdate == null) 0 else computeDelayMinutes(currentStatusTime, currentStatusTimeUpdate)
        val currentDelayText = formatDelay(currentDelay)

        val nextStatusTime = data.nextStopTime
        val nextStatusTimeUpdate = data.nextStopTimeUpdate
        val nextDelay = if (nextStatusTime == null || nextStatusTimeUpdate == null) 0 else computeDelayMinutes(nextStatusTime, nextStatusTimeUpdate)
        val nextDelayText = formatDelay(nextDelay)
        binding.currentStopContainer.visibility = View.VISIBLE
        binding.nextStopContainer.visibility = View.VISIBLE

        // trim removes the space left by an empty delay or a missing time: "12:05 " becomes
        // "12:05", while a 3-minute delay gives "12:05 +3".
        binding.tvCurrentStopTime.text = ("${data.currentStopTime?.timeFormatted ?: ""} $currentDelayText".trim())
        binding.tvCurrentStopName.text = data.currentStop?.nameWithoutCity ?: ""

        binding.tvNextStopTime.text = ("${data.nextStopTime?.timeFormatted ?: ""} $nextDelayText".trim())
        binding.tvNextStopName.text = data.nextStop?.nameWithoutCity ?: ""

        // A positive delay uses delayLater, a negative one delayEarlier, and zero the normal
        // subtext colour.
        binding.tvCurrentStopTime.setTextColor(ContextCompat.getColor(context, if (currentDelay > 0) R.color.delayLater else if (currentDelay < 0) R.color.delayEarlier else R.color.colorPrimarySubText))
        binding.tvNextStopTime.setTextColor(ContextCompat.getColor(context, if (nextDelay > 0) R.color.delayLater else if (nextDelay < 0) R.color.delayEarlier else R.color.colorPrimarySubText))

    }
}
