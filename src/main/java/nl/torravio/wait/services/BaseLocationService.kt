package nl.torravio.wait.services

import android.content.Intent
import android.location.Location
import android.os.Bundle

import androidx.lifecycle.LifecycleService

import kd.a_2

import nl.torravio.wait.managers.GpsLocationTracker

import pd.c_2

/**
 * Every location and notification hook is final and forwards to the GpsLocationTracker delegate,
 * fetched anew on each call, so subclasses cannot intercept them.
 */
abstract class BaseLocationService : LifecycleService(), c_2 {

    var locationClient: a_2? = null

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

    final override fun q(needsCallback: Boolean) {
        GpsLocationTracker.getLocationTrackerDelegate().q(needsCallback)
    }

    final override fun g(endCurrentNotification: Int) {
        GpsLocationTracker.getLocationTrackerDelegate().g(endCurrentNotification)
    }

    final override fun h(notificationUpdateStartNext: Int) {
        GpsLocationTracker.getLocationTrackerDelegate().h(notificationUpdateStartNext)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A new client is built on every start command and replaces the previous one; the provider
        // config is read from the delegate each time and this service is passed to the builder.
        val locationClientBuilder = a_2.a_3(applicationContext)
        locationClientBuilder.c = GpsLocationTracker.getLocationTrackerDelegate().getLocationProviderConfig(
            applicationContext)
        locationClientBuilder.b = this
        locationClient = locationClientBuilder.a()

        // Keeps LifecycleService's default restart behaviour.
        return super.onStartCommand(intent, flags, startId)
    }

}
