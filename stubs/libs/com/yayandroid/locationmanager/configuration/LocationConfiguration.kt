// Stand-in for the yayandroid LocationManager library (not served): its configuration classes,
// members the app calls only.
package com.yayandroid.locationmanager.configuration

import com.google.android.gms.location.LocationRequest

class LocationConfiguration private constructor(
    val keepTracking: Boolean,
    val defaultProviderConfiguration: DefaultProviderConfiguration?,
) {
    class Builder {
        private var keepTracking = false
        private var default: DefaultProviderConfiguration? = null
        fun keepTracking(keep: Boolean) = apply { keepTracking = keep }
        /** Play services are not used here: the library's path without them runs. */
        @Suppress("UNUSED_PARAMETER")
        fun useGooglePlayServices(c: GooglePlayServicesConfiguration) = this
        fun useDefaultProviders(c: DefaultProviderConfiguration) = apply { default = c }
        fun build() = LocationConfiguration(keepTracking, default ?: DefaultProviderConfiguration.Builder().build())
    }
}

class GooglePlayServicesConfiguration private constructor() {
    class Builder {
        @Suppress("UNUSED_PARAMETER")
        fun locationRequest(r: LocationRequest) = this
        fun build() = GooglePlayServicesConfiguration()
    }
}

/** Android's own providers (GPS, network): what the library falls back to without Play services. */
class DefaultProviderConfiguration private constructor(val requiredTimeInterval: Long, val requiredDistanceInterval: Long) {
    class Builder {
        fun build() = DefaultProviderConfiguration(20_000L, 0L)
    }
}
