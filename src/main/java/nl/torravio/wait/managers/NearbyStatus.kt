/*
 * Emits true after a nearby refresh and false when the refresh is skipped. A refresh needs no
 * active session or force, plus an access token and location enabled and permitted. It then
 * suspends until the listener sets done.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import nl.torravio.wait.repositories.LoginRepository

internal suspend fun LiveDataScope<Boolean>.nearbyStatus(
    force: Boolean,
    manager: GTFSManager,
) {
    val hasSession =
        SessionManager.getInstance().sessionActive.value == true

    if ((!hasSession || force) &&
        LoginRepository.getInstance().hasAccessToken() &&
        GpsLocationTracker.getInstance().isLocationEnabled() &&
        GpsLocationTracker.getInstance().hasLocationPermission(null)
    ) {
        manager.loadingLiveData.value = true

        val done = Ref.BooleanRef()

        GpsLocationTracker.getInstance()
            .fetchLocation(NearbyLocationListener(manager, done))

        // Poll until the location callback has finished loading.
        while (!done.element) {
            delay(100)
        }

        emit(true)
    } else {
        // The listener reschedules only on the fetch path, so the skip path does it here.
        GTFSManager.rescheduleTimer(manager)
        emit(false)
    }
}
