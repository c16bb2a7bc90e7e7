// Stand-in for Mapbox Maps' compass plugin (Mapbox Maps is not served here): it only keeps whether
// the (undrawn) ornament is enabled.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin {
    var enabled: Boolean = true
}

val MapView.compass: CompassPlugin get() = plugin("compass") { CompassPlugin() }
