// Stand-in for Mapbox Maps' scalebar plugin (Mapbox Maps is not served here): it only keeps whether
// the (undrawn) ornament is enabled.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarPlugin {
    var enabled: Boolean = true
}

val MapView.scalebar: ScaleBarPlugin get() = plugin("scalebar") { ScaleBarPlugin() }
