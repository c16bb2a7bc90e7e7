// Stand-in for Mapbox Maps' GeoJsonSource (Mapbox Maps is not served here): it holds the
// features it is given, which the map's feature queries read.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(sourceId: String) : Source(sourceId) {
    var features: List<Feature> = emptyList()
        private set

    fun featureCollection(value: FeatureCollection): GeoJsonSource = apply {
        features = value.features().orEmpty()
    }

    class Builder(private val sourceId: String) {
        fun build() = GeoJsonSource(sourceId)
    }
}
