// Stand-in for Mapbox Maps' location component plugin (Mapbox Maps is not served here): while
// enabled it registers a consumer with the app's location provider and reports each position to
// the indicator listeners (the puck itself is not drawn).
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

fun interface OnIndicatorPositionChangedListener {
    fun onIndicatorPositionChanged(point: Point)
}

class LocationComponentSettings(
    var enabled: Boolean = false,
    var pulsingEnabled: Boolean = false,
    var pulsingMaxRadius: Float = 10f,
)

class LocationComponentPlugin {
    private var provider: LocationProvider? = null
    private val settings = LocationComponentSettings()
    private val positionListeners = ArrayList<OnIndicatorPositionChangedListener>()

    private val consumer = object : LocationConsumer {
        override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
            val point = location.lastOrNull() ?: return
            positionListeners.toList().forEach { it.onIndicatorPositionChanged(point) }
        }

        // The puck is not drawn: its bearing shows nowhere.
        override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {}
    }

    fun setLocationProvider(locationProvider: LocationProvider) {
        if (settings.enabled) provider?.unRegisterLocationConsumer(consumer)
        provider = locationProvider
        if (settings.enabled) locationProvider.registerLocationConsumer(consumer)
    }

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        val wasEnabled = settings.enabled
        settings.block()
        if (!wasEnabled && settings.enabled) provider?.registerLocationConsumer(consumer)
        if (wasEnabled && !settings.enabled) provider?.unRegisterLocationConsumer(consumer)
    }

    fun addOnIndicatorPositionChangedListener(listener: OnIndicatorPositionChangedListener) {
        positionListeners.add(listener)
    }
}

val MapView.location: LocationComponentPlugin get() = plugin("location") { LocationComponentPlugin() }
