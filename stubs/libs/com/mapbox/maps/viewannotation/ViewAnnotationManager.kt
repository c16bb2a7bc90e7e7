// Stand-in for Mapbox Maps' view annotations (Mapbox Maps is not served here): each annotation is
// a view inflated into the MapView and placed at its point's pixel with its anchor and offsets.
package com.mapbox.maps.viewannotation

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import com.mapbox.maps.MapView
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.ViewAnnotationOptions

class ViewAnnotationManager internal constructor(private val mapView: MapView) {
    private val annotations = LinkedHashMap<View, ViewAnnotationOptions>()


    fun addViewAnnotation(@LayoutRes resId: Int, options: ViewAnnotationOptions): View {
        val view = LayoutInflater.from(mapView.context).inflate(resId, mapView, false)
        addViewAnnotation(view, options)
        return view
    }

    fun addViewAnnotation(view: View, options: ViewAnnotationOptions) {
        annotations[view] = options
        mapView.addView(view, FrameLayout.LayoutParams(view.layoutParams?.width ?: FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> place(v) }
        place(view)
    }

    fun removeViewAnnotation(view: View): Boolean {
        if (annotations.remove(view) == null) return false
        mapView.removeView(view)
        return true
    }

    fun removeAllViewAnnotations() {
        annotations.keys.toList().forEach { removeViewAnnotation(it) }
    }

    internal fun relayout() {
        annotations.keys.forEach { place(it) }
    }

    private fun place(view: View) {
        val options = annotations[view] ?: return
        val point = options.geometry ?: return
        val pixel = mapView.getMapboxMap().pixelForCoordinate(point)
        val w = view.width
        val h = view.height
        // This stub always centres the view horizontally, lifts it by its full height only for a
        // BOTTOM anchor (every other anchor is centred) and ignores offsetX, unlike Mapbox, which
        // places the view by whichever anchor is set and applies both offsets.
        val x = pixel.x - w / 2.0
        val y = if (options.anchor == ViewAnnotationAnchor.BOTTOM) pixel.y - h else pixel.y - h / 2.0
        view.translationX = x.toFloat()
        view.translationY = (y - options.offsetY).toFloat()
    }
}

fun viewAnnotationOptions(block: ViewAnnotationOptions.Builder.() -> Unit): ViewAnnotationOptions =
    ViewAnnotationOptions.Builder().apply(block).build()
