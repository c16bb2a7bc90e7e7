// Stand-in for Mapbox's com.mapbox.common.Cancelable (Mapbox Maps is not served here).
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
