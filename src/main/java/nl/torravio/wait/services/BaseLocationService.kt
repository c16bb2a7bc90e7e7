/*
 * An abstract lifecycle-aware service that acts as the location library's listener and passes
 * every callback straight on to the delegate GpsLocationTracker returns. The forwarding methods
 * are final, so subclasses cannot intercept them. On each start command it builds a
 * LocationManager from the delegate's provider config and registers itself as that manager's
 * listener.
 */
package nl.torravio.wait.services

import android.content.Intent
import android.location.Location
import android.os.Bundle

import androidx.lifecycle.LifecycleService

import com.yayandroid.locationmanager.LocationManager

import nl.torravio.wait.managers.GpsLocationTracker

import com.yayandroid.locationmanager.listener.LocationListener

abstract class BaseLocationService : LifecycleService(), LocationListener {

    var locationClient: LocationManager? = null

    final override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {
        GpsLocationTracker.getLocationTrackerDelegate().onStatusChanged(provider, status, extras)
    }

    final override fun onProviderEnabled(provider: String?) {
        GpsLocationTracker.getLocationTrackerDelegate().onProviderEnabled(provider)
    }

    final override fun onProviderDisabled(provider: String?) {
        GpsLocationTracker.getLocationTrackerDelegate().onProviderDisabled(provider)
    }

    final override fun onLocationChanged(location: Location?) {
        GpsLocationTracker.getLocationTrackerDelegate().onLocationChanged(location)
    }

    final override fun onPermissionGranted(alreadyHadPermission: Boolean) {
        GpsLocationTracker.getLocationTrackerDelegate().onPermissionGranted(alreadyHadPermission)
    }

    final override fun onProcessTypeChanged(processType: Int) {
        GpsLocationTracker.getLocationTrackerDelegate().onProcessTypeChanged(processType)
    }

    final override fun onLocationFailed(type: Int) {
        GpsLocationTracker.getLocationTrackerDelegate().onLocationFailed(type)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // This runs on every start command, so each call builds a new client and overwrites
        // locationClient.
        val locationClientBuilder = LocationManager.Builder(applicationContext)
        locationClientBuilder.configuration(GpsLocationTracker.getLocationTrackerDelegate().getLocationProviderConfig(
            applicationContext))
        // Registering this service here is what routes location events into the forwarding methods
        // above.
        locationClientBuilder.notify(this)
        locationClient = locationClientBuilder.build()

        // The service returns the LifecycleService default result and adds no restart policy of
        // its own.
        return super.onStartCommand(intent, flags, startId)
    }

}
