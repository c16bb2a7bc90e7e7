// Stand-in for Mapbox Maps' symbol layer and its DSL (Mapbox Maps is not served here). It keeps
// the icon properties and evaluates them per feature, which the map's feature queries use.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.geojson.Feature
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

interface SymbolLayerDsl {
    fun iconAllowOverlap(iconAllowOverlap: Boolean = false): SymbolLayer
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean = false): SymbolLayer
    fun iconAnchor(iconAnchor: IconAnchor = IconAnchor.CENTER): SymbolLayer
    fun iconImage(iconImage: String): SymbolLayer
    fun iconImage(iconImage: Expression): SymbolLayer
    fun iconSize(iconSize: Double = 1.0): SymbolLayer
    fun iconSize(iconSize: Expression): SymbolLayer
    fun minZoom(minZoom: Double): SymbolLayer
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId), SymbolLayerDsl {
    var iconAnchor = IconAnchor.CENTER
        private set
    private var iconImage: Expression? = null
    private var iconSize: Expression = Expression.literal(1.0)

    // Icons are not placed against each other here: a query hits every icon under the tap.
    override fun iconAllowOverlap(iconAllowOverlap: Boolean) = this
    override fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = this
    override fun iconAnchor(iconAnchor: IconAnchor) = apply { this.iconAnchor = iconAnchor }
    override fun iconImage(iconImage: String) = apply { this.iconImage = Expression.literal(iconImage) }
    override fun iconImage(iconImage: Expression) = apply { this.iconImage = iconImage }
    override fun iconSize(iconSize: Double) = apply { this.iconSize = Expression.literal(iconSize) }
    override fun iconSize(iconSize: Expression) = apply { this.iconSize = iconSize }
    override fun minZoom(minZoom: Double) = apply { this.minZoom = minZoom }

    fun iconImageFor(feature: Feature): String? = iconImage?.evaluate(feature) as? String
    fun iconSizeFor(feature: Feature): Double = (iconSize.evaluate(feature) as? Number)?.toDouble() ?: 1.0
}

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayerDsl.() -> Unit): SymbolLayer =
    SymbolLayer(layerId, sourceId).apply(block)
