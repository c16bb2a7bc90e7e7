/*
 * Handles a location fix by fetching in-range vehicles and stops at the same time on the IO
 * dispatcher, then publishing the results to the shared GTFSManager. The nearer of the two closest
 * entries, and the vehicle down compensation, are set on the manager on Main. The merged list,
 * sorted by distance, is published after that. Then loading is cleared, the manager's timer is
 * rescheduled and the shared done flag is set, which nearbyStatus polls to know the whole sequence
 * has finished.
 */
package nl.torravio.wait.managers

import android.location.Location
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.listeners.OnLocationUpdatedListener
import nl.torravio.wait.models.gtfs.GTFSDownCompensation
import nl.torravio.wait.models.gtfs.GTFSNearby
import nl.torravio.wait.models.gtfs.GTFSNearbyDistance

internal class NearbyLocationListener(
    private val manager: GTFSManager,
    private val done: Ref.BooleanRef,
) : OnLocationUpdatedListener {
    override fun onLocationUpdated(location: Location) {
        var closestVehicle: GTFSNearbyDistance? = null
        var closestStop: GTFSNearbyDistance? = null
        var downCompensation: GTFSDownCompensation? = null

        manager.scope.launch {
            // Vehicles and stops are requested concurrently.
            val responses: List<List<GTFSNearby>> =
                awaitAll(
                    async {
                        val vehicleResult =
                            withContext(Dispatchers.IO) {
                                manager.repository.getInRangeVehicles(location)
                            }
                        // These captured vars are only read after awaitAll returns, so both async
                        // blocks have written them by then.
                        closestVehicle = vehicleResult.data?.closest
                        downCompensation = vehicleResult.data?.downCompensation
                        vehicleResult.data?.vehicles ?: emptyList()
                    },
                    async {
                        val stopResult =
                            withContext(Dispatchers.IO) {
                                manager.repository.getInRangeStops(location)
                            }
                        closestStop = stopResult.data?.closest
                        stopResult.data?.stops ?: emptyList()
                    },
                )

            // The stop is chosen only when strictly nearer: vehicle 120 and stop 80 picks the
            // stop, while a tie keeps the vehicle. If the vehicle is missing the stop is used,
            // which may itself be null.
            var closest: GTFSNearbyDistance? = closestVehicle
            if (closestStop != null && closestVehicle != null) {
                if (closestStop!!.distance < closestVehicle!!.distance) closest = closestStop
            } else if (closestVehicle == null) closest = closestStop

            withContext(Dispatchers.Main) {
                manager.nearbyDistance = closest
                manager.downCompensation = downCompensation
            }

            withContext(Dispatchers.IO) {
                val nearby =
                    responses.flatten().sortedBy { it.distance }
                withContext(Dispatchers.Main) {
                    manager.nearbyLiveData.value = nearby
                }
            }

            manager.loadingLiveData.value = false
            GTFSManager.rescheduleTimer(manager)
            // Set last so the poller sees done only after everything above is published.
            done.element = true
        }
    }
}
