// Stand-in for Mapbox Maps' style layers (Mapbox Maps is not served here): a layer names its
// source and minimum zoom; Style keeps the layers the app adds.
package com.mapbox.maps.extension.style.layers

import com.mapbox.maps.Style

abstract class Layer(val layerId: String, val sourceId: String) {
    var minZoom: Double = 0.0
        internal set
}

fun Style.addLayer(layer: Layer) {
    require(!styleLayerExists(layer.layerId)) { "Layer ${layer.layerId} already exists" }
    layers.add(layer)
}
