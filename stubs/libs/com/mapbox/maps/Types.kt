// Stand-in for Mapbox Maps' value types (com.mapbox.maps; Mapbox Maps is not served here):
// camera, screen coordinates, rendered-feature queries and view annotation options.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.expressions.generated.Expression

data class ScreenCoordinate(val x: Double, val y: Double)

class CameraOptions private constructor(val center: Point?, val zoom: Double?, val bearing: Double?) {
    class Builder {
        private var center: Point? = null
        private var zoom: Double? = null
        private var bearing: Double? = null
        fun center(center: Point?) = apply { this.center = center }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: Double?) = apply { this.bearing = bearing }
        fun build() = CameraOptions(center, zoom, bearing)
    }
}

data class CameraState(val center: Point, val zoom: Double, val bearing: Double)

class RenderedQueryGeometry(val screenCoordinate: ScreenCoordinate)

/**
 * The filter is dropped, so queries are not narrowed by it as Mapbox's are.
 */
class RenderedQueryOptions(val layerIds: List<String>?, @Suppress("UNUSED_PARAMETER") filter: Expression?)

class QueriedFeature(val feature: Feature, val source: String)

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}

/**
 * Only two of Mapbox's anchors; Mapbox also offers top, left, right and the four corners.
 */
enum class ViewAnnotationAnchor { CENTER, BOTTOM }

class ViewAnnotationOptions private constructor(val geometry: Point?, val anchor: ViewAnnotationAnchor, val offsetY: Int) {
    class Builder {
        private var geometry: Point? = null
        private var anchor = ViewAnnotationAnchor.CENTER
        private var offsetY = 0
        fun geometry(geometry: Point?) = apply { this.geometry = geometry }
        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        /** Annotations are plain child views here; none hides another. */
        @Suppress("UNUSED_PARAMETER")
        fun allowOverlap(allowOverlap: Boolean) = this
        fun offsetY(offsetY: Int) = apply { this.offsetY = offsetY }
        fun build() = ViewAnnotationOptions(geometry, anchor, offsetY)
    }
}
