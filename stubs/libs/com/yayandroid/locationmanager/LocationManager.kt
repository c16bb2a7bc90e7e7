// Stand-in for the yayandroid LocationManager library (com.yayandroid:LocationManager, not served).
// Members the app calls only. It hands on to android.location.LocationManager (the library's default
// providers path, GPS and network), so fixes come from the platform (Robolectric's shadow in tests).
package com.yayandroid.locationmanager

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.os.Looper
import android.util.Log
import com.yayandroid.locationmanager.configuration.LocationConfiguration
import com.yayandroid.locationmanager.listener.LocationListener

class LocationManager private constructor(
    context: Context,
    private val configuration: LocationConfiguration,
    private val listener: LocationListener?,
) {
    private val platform = context.getSystemService(Context.LOCATION_SERVICE) as android.location.LocationManager
    private var tracking = false

    private val platformListener = object : android.location.LocationListener {
        override fun onLocationChanged(location: Location) {
            listener?.onLocationChanged(location)
            if (!configuration.keepTracking) cancel()
        }
        override fun onProviderEnabled(provider: String) { listener?.onProviderEnabled(provider) }
        override fun onProviderDisabled(provider: String) { listener?.onProviderDisabled(provider) }
        @Deprecated("platform callback")
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) { listener?.onStatusChanged(provider, status, extras) }
    }

    /** Gets a location: the last known fix at once when there is one, then updates (kept while keepTracking). */
    @SuppressLint("MissingPermission")
    fun get() {
        val providers = PROVIDERS.filter { runCatching { platform.isProviderEnabled(it) }.getOrDefault(false) }
        if (providers.isEmpty()) {
            listener?.onLocationFailed(FailType.NETWORK_NOT_AVAILABLE)
            return
        }
        listener?.onProcessTypeChanged(ProcessType.GETTING_LOCATION_FROM_CUSTOM_PROVIDER)
        try {
            providers.mapNotNull { platform.getLastKnownLocation(it) }.maxByOrNull { it.time }?.let {
                listener?.onLocationChanged(it)
            }
            if (!tracking) {
                val c = configuration.defaultProviderConfiguration!!
                providers.forEach {
                    platform.requestLocationUpdates(it, c.requiredTimeInterval, c.requiredDistanceInterval.toFloat(), platformListener, Looper.getMainLooper())
                }
                tracking = true
            }
        } catch (e: SecurityException) {
            listener?.onLocationFailed(FailType.PERMISSION_DENIED)
        }
    }

    fun cancel() {
        platform.removeUpdates(platformListener)
        tracking = false
    }

    class Builder(private val context: Context) {
        private var configuration: LocationConfiguration? = null
        private var listener: LocationListener? = null
        @Suppress("UNUSED_PARAMETER")
        fun activity(activity: Activity) = this
        fun configuration(configuration: LocationConfiguration) = apply { this.configuration = configuration }
        fun notify(listener: LocationListener) = apply { this.listener = listener }
        fun build() = LocationManager(context, configuration ?: LocationConfiguration.Builder().build(), listener)
    }

    object ProcessType { const val GETTING_LOCATION_FROM_CUSTOM_PROVIDER = 4 }
    object FailType { const val PERMISSION_DENIED = 2; const val NETWORK_NOT_AVAILABLE = 5 }

    companion object {
        private val PROVIDERS = listOf(android.location.LocationManager.GPS_PROVIDER, android.location.LocationManager.NETWORK_PROVIDER)
        /**
         * Unlike the library, which switches its own logging on, this only writes one debug line
         * when enabled.
         */
        @JvmStatic
        fun enableLog(enable: Boolean) { if (enable) Log.d("LocationManager", "log enabled") }
    }
}
