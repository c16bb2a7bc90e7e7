// Stand-in for Mapbox Maps' attribution plugin (Mapbox Maps is not served here): it only keeps whether
// the (undrawn) ornament is enabled.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView

class AttributionPlugin {
    var enabled: Boolean = true
}

val MapView.attribution: AttributionPlugin get() = plugin("attribution") { AttributionPlugin() }
