// Stand-in for Mapbox Maps' Style (com.mapbox.maps; Mapbox Maps is not served here): it keeps the
// images, layers and sources the app adds. No tiles are drawn.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source

class Style internal constructor() {
    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }

    internal val images = LinkedHashMap<String, Bitmap>()
    internal val layers = ArrayList<Layer>()
    internal val sources = LinkedHashMap<String, Source>()

    fun addImage(imageId: String, bitmap: Bitmap) {
        images[imageId] = bitmap
    }

    fun styleLayerExists(layerId: String) = layers.any { it.layerId == layerId }
    fun styleSourceExists(sourceId: String) = sources.containsKey(sourceId)
    fun getSource(sourceId: String): Source? = sources[sourceId]
}
