// Stand-in for Mapbox Maps' MapboxMap (com.mapbox.maps; Mapbox Maps is not served here). It keeps
// the camera, projects coordinates to screen pixels (Web Mercator, 512 px tiles) and answers
// rendered-feature queries from the GeoJSON points its sources hold: a feature is hit when the
// pixel lies inside its icon as the layer places it (icon image size times icon-size, anchored at
// the point). Nothing is drawn.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.layers.generated.SymbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.tan

class MapboxMap internal constructor(private val mapView: MapView) {
    private var style: Style? = null
    var cameraState = CameraState(Point.fromLngLat(0.0, 0.0), 0.0, 0.0)
        private set
    internal val cameraListeners = ArrayList<() -> Unit>()

    fun setCamera(cameraOptions: CameraOptions) {
        cameraState = CameraState(
            cameraOptions.center ?: cameraState.center,
            cameraOptions.zoom ?: cameraState.zoom,
            cameraOptions.bearing ?: cameraState.bearing,
        )
        cameraListeners.forEach { it() }
    }

    @Suppress("UNUSED_PARAMETER")
    fun loadStyleUri(styleUri: String, onStyleLoaded: Style.OnStyleLoaded) {
        // The style loads asynchronously, as with the real map, but holds no tiles.
        Handler(Looper.getMainLooper()).post {
            val loaded = Style()
            style = loaded
            onStyleLoaded.onStyleLoaded(loaded)
        }
    }

    fun getStyle(): Style? = style

    private val density get() = mapView.resources.displayMetrics.density
    private fun worldSize(zoom: Double) = 512.0 * 2.0.pow(zoom) * density
    private fun worldX(lng: Double, zoom: Double) = (lng + 180.0) / 360.0 * worldSize(zoom)
    private fun worldY(lat: Double, zoom: Double): Double {
        val phi = Math.toRadians(lat)
        return (1.0 - ln(tan(phi) + 1.0 / kotlin.math.cos(phi)) / PI) / 2.0 * worldSize(zoom)
    }

    /**
     * Projects without the camera bearing, so on a rotated map these pixels differ from Mapbox's,
     * which takes the camera's bearing and pitch into account.
     */
    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate {
        val zoom = cameraState.zoom
        val center = cameraState.center
        return ScreenCoordinate(
            worldX(coordinate.longitude(), zoom) - worldX(center.longitude(), zoom) + mapView.width / 2.0,
            worldY(coordinate.latitude(), zoom) - worldY(center.latitude(), zoom) + mapView.height / 2.0,
        )
    }

    /**
     * The inverse of pixelForCoordinate, and it likewise ignores bearing.
     */
    fun coordinateForPixel(pixel: ScreenCoordinate): Point {
        val zoom = cameraState.zoom
        val center = cameraState.center
        val size = worldSize(zoom)
        val x = worldX(center.longitude(), zoom) + pixel.x - mapView.width / 2.0
        val y = worldY(center.latitude(), zoom) + pixel.y - mapView.height / 2.0
        val lng = x / size * 360.0 - 180.0
        val lat = Math.toDegrees(atan(kotlin.math.sinh(PI * (1.0 - 2.0 * y / size))))
        return Point.fromLngLat(lng, lat)
    }

    fun queryRenderedFeatures(
        geometry: RenderedQueryGeometry,
        options: RenderedQueryOptions,
        callback: QueryFeaturesCallback,
    ): Cancelable {
        val result = ArrayList<QueriedFeature>()
        val current = style
        if (current != null) {
            // Top-most layer first, as the renderer reports them.
            for (layer in current.layers.reversed()) {
                if (options.layerIds != null && layer.layerId !in options.layerIds) continue
                if (cameraState.zoom < layer.minZoom) continue
                val source = current.sources[layer.sourceId] as? GeoJsonSource ?: continue
                for (feature in source.features) {
                    val point = feature.geometry() as? Point ?: continue
                    if (hits(layer as? SymbolLayer, current, feature, pixelForCoordinate(point), geometry.screenCoordinate)) {
                        result.add(QueriedFeature(feature, source.sourceId))
                    }
                }
            }
        }
        // The callback runs before this method returns, whereas Mapbox calls it later on the main
        // thread; the returned Cancelable does nothing.
        callback.run(Expected.value(result))
        return Cancelable { }
    }

    private fun hits(
        layer: SymbolLayer?,
        style: Style,
        feature: com.mapbox.geojson.Feature,
        at: ScreenCoordinate,
        tap: ScreenCoordinate,
    ): Boolean {
        val image = layer?.iconImageFor(feature)?.let { style.images[it] }
        val scale = layer?.iconSizeFor(feature) ?: 1.0
        val w = (image?.width ?: (24 * density).toInt()) * scale
        val h = (image?.height ?: (24 * density).toInt()) * scale
        val bottomAnchored = layer?.iconAnchor == IconAnchor.BOTTOM
        val left = at.x - w / 2
        val top = if (bottomAnchored) at.y - h else at.y - h / 2
        return tap.x >= left && tap.x <= left + w && tap.y >= top && tap.y <= top + h
    }
}
