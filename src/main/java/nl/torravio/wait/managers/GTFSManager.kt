/*
 * Lazily created process-wide manager that keeps nearby GTFS results in LiveData, times the next
 * refresh with a Timer and fills a downtime-compensation banner. getNearby hands this manager to
 * nearbyStatus and emits from a main-thread liveData block. schedule reads nearbyLiveData and
 * nearbyDistance to pick the delay before a ScheduleTask runs. showDowntimeCompensation only shows
 * the banner if downCompensation was set before it is called.
 */
package nl.torravio.wait.managers

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import nl.torravio.wait.R
import nl.torravio.wait.models.gtfs.GTFSDownCompensation
import nl.torravio.wait.models.gtfs.GTFSNearby
import nl.torravio.wait.models.gtfs.GTFSNearbyDistance
import nl.torravio.wait.repositories.GTFSRepository

internal class GTFSManager {

    val repository = GTFSRepository.getInstance()

    val scope = CoroutineScope(Dispatchers.Main)

    val nearbyLiveData = MutableLiveData<List<GTFSNearby>>()

    /**
     * Fetches what is in range (cached in nearbyLiveData so schedule can read it); emits whether
     * a fetch ran. force fetches even during a session.
     */
    fun getNearby(force: Boolean) = liveData(Dispatchers.Main) {
        nearbyStatus(force, this@GTFSManager)
    }

    val loadingLiveData = MutableLiveData(false)

    private var scheduleTimer: Timer? = null

    var nearbyDistance: GTFSNearbyDistance? = null

    fun schedule() {
        val nearby = nearbyLiveData.value ?: emptyList()
        val distance = nearbyDistance
        // Extra delay only applies while nothing nearby is known
        val extraTime: Int = if (nearby.isEmpty() && distance != null) distance.getSecondsToReach(200.0).roundToInt() else 0

        // A missing nearbyDistance is logged as -1.0.
        val log = "GTFS schedule has $extraTime seconds extra delay based on distance of ${nearbyDistance?.distance ?: -1.0}."
        println(log)
        // Cancelling first leaves at most one pending task from schedule, and the old Timer's
        // thread ends.
        scheduleTimer?.cancel()
        // The delay is extraTime * 1000 + 10000 ms. If getSecondsToReach(200.0) returns 29.6,
        // extraTime is 30 and the task runs after 40000 ms. With a non-empty nearby list or no
        // distance, it runs after 10000 ms.
        scheduleTimer = Timer().apply {
            // The next nearby refresh, 10 s plus the extra seconds.
            schedule(ScheduleTask(this@GTFSManager), extraTime * 1000L + 10000L)
        }
    }

    fun showDowntimeCompensation(container: LinearLayout) {
        // The local copy lets the compiler smart-cast the mutable property to non-null in the
        // branch below.
        val downCompensation = downCompensation

        val button = if (downCompensation != null) {
            container.visibility = View.VISIBLE

            val text: TextView = container.findViewById(R.id.downtimeCompensationText)
            text.text = downCompensation.text

            val button: Button = container.findViewById(R.id.downtimeCompensationButton)
            // The button shows only for a non-null url longer than zero characters, so an empty
            // url hides it while the text stays visible.
            button.visibility = if (downCompensation.url != null && (downCompensation.url?.length
                    ?: 0) > 0) View.VISIBLE else View.GONE
            button.setOnClickListener(DowntimeCompensationClickListener(downCompensation, container))
            button
        } else {
            null
        }
        // button is null only when downCompensation was null, so the container is hidden exactly
        // in that case.
        if (button == null) container.visibility = View.GONE
    }

    var downCompensation: GTFSDownCompensation? = null

    companion object {
        @Volatile
        private var instance: GTFSManager? = null

        /**
         * Same as calling schedule on the given manager.
         */
        fun rescheduleTimer(manager: GTFSManager) = manager.schedule()

        fun getInstance(): GTFSManager = instance
                ?: synchronized(this) {
                    instance
                            ?: GTFSManager().also { instance = it }
                }
    }
}
