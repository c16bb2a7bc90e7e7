// Stand-in for the yayandroid LocationManager library (not served): its configuration classes,
// members the app calls only.
package com.yayandroid.locationmanager.configuration

import com.google.android.gms.location.LocationRequest

class LocationConfiguration private constructor(
    val keepTracking: Boolean,
    val googlePlayServicesConfiguration: GooglePlayServicesConfiguration?,
    val defaultProviderConfiguration: DefaultProviderConfiguration?,
) {
    class Builder {
        private var keepTracking = false
        private var gps: GooglePlayServicesConfiguration? = null
        private var default: DefaultProviderConfiguration? = null
        fun keepTracking(keep: Boolean) = apply { keepTracking = keep }
        fun useGooglePlayServices(c: GooglePlayServicesConfiguration) = apply { gps = c }
        fun useDefaultProviders(c: DefaultProviderConfiguration) = apply { default = c }
        fun build() = LocationConfiguration(keepTracking, gps, default ?: DefaultProviderConfiguration.Builder().build())
    }
}

class GooglePlayServicesConfiguration private constructor(val locationRequest: LocationRequest?) {
    class Builder {
        private var request: LocationRequest? = null
        fun locationRequest(r: LocationRequest) = apply { request = r }
        fun build() = GooglePlayServicesConfiguration(request)
    }
}

/** Android's own providers (GPS, network): what the library falls back to without Play services. */
class DefaultProviderConfiguration private constructor(val requiredTimeInterval: Long, val requiredDistanceInterval: Long) {
    class Builder {
        private var time = 20_000L
        private var distance = 0L
        fun requiredTimeInterval(ms: Long) = apply { time = ms }
        fun requiredDistanceInterval(m: Long) = apply { distance = m }
        fun build() = DefaultProviderConfiguration(time, distance)
    }
}
