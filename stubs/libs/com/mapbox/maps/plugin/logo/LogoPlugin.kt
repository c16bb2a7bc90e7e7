// Stand-in for Mapbox Maps' logo plugin (Mapbox Maps is not served here): it only keeps whether
// the (undrawn) ornament is enabled.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

class LogoPlugin {
    var enabled: Boolean = true
}

val MapView.logo: LogoPlugin get() = plugin("logo") { LogoPlugin() }
