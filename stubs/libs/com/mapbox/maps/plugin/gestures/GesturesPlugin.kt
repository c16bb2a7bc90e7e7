// Stand-in for Mapbox Maps' gestures plugin (Mapbox Maps is not served here): map click listeners,
// called by the MapView for a tap with the tapped coordinate.
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapView

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

class GesturesPlugin {
    private val clickListeners = ArrayList<OnMapClickListener>()

    fun addOnMapClickListener(listener: OnMapClickListener) {
        clickListeners.add(listener)
    }

    fun dispatchClick(point: Point): Boolean = clickListeners.toList().any { it.onMapClick(point) }
}

val MapView.gestures: GesturesPlugin get() = plugin(MapView.GESTURES) { GesturesPlugin() }
