// Stand-in for Mapbox Maps' MapView (com.mapbox.maps; Mapbox Maps is not served here): a plain
// FrameLayout that owns the MapboxMap, the view annotations (added as child views at their
// projected point) and the plugins; a tap is turned into a map click for the gestures plugin.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.mapbox.maps.viewannotation.ViewAnnotationManager
import kotlin.math.abs

class MapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val mapboxMap = MapboxMap(this)
    val viewAnnotationManager = ViewAnnotationManager(this)
    internal val plugins = HashMap<String, Any>()
    private var downX = 0f
    private var downY = 0f

    init {
        mapboxMap.cameraListeners.add { viewAnnotationManager.relayout() }
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    @Suppress("UNCHECKED_CAST")
    fun <T : Any> plugin(id: String, create: () -> T): T = plugins.getOrPut(id, create) as T

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        post { viewAnnotationManager.relayout() }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val slop = ViewConfiguration.get(context).scaledTouchSlop
                if (abs(event.x - downX) <= slop && abs(event.y - downY) <= slop) {
                    val point = mapboxMap.coordinateForPixel(ScreenCoordinate(event.x.toDouble(), event.y.toDouble()))
                    (plugins[GESTURES] as? com.mapbox.maps.plugin.gestures.GesturesPlugin)?.dispatchClick(point)
                    performClick()
                }
            }
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    companion object {
        const val GESTURES = "gestures"
    }
}
