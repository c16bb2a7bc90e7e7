/*
 * Timer task that refreshes nearby data by calling getNearby(false) on the manager's scope and
 * awaiting it.
 */
package nl.torravio.wait.managers

import android.os.Handler
import android.os.Looper
import java.util.TimerTask
import kotlinx.coroutines.launch
import nl.torravio.wait.extensions.await

internal class ScheduleTask(private val manager: GTFSManager) : TimerTask() {
    override fun run() {
        // The timer thread calls run, so the refresh is posted to the main looper.
        Handler(Looper.getMainLooper()).post {
            launchRefresh(manager)
        }
    }

    companion object {
        fun launchRefresh(manager: GTFSManager) {
            manager.scope.launch {
                manager.getNearby(false).await()
            }
        }
    }
}
