// Stand-in for com.takusemba:spotlight (not served by any registry here): an overlay that dims the
// screen, cuts a hole around each target in turn, shows the target's overlay view and steps through
// the targets (next/show/finish), telling its listener when it starts and ends.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.takusemba.spotlight.shape.Circle
import com.takusemba.spotlight.shape.Shape

interface OnSpotlightListener {
    fun onStarted()
    fun onEnded()
}

/** One step of a spotlight: where the hole is, its shape and the view shown over the dimmed screen. */
class Target(val anchor: PointF, val shape: Shape, val overlay: View?) {
    class Builder {
        private var anchor = PointF(0f, 0f)
        private var shape: Shape = Circle(100f)
        private var overlay: View? = null
        fun setAnchor(anchor: PointF) = apply { this.anchor = anchor }
        fun setShape(shape: Shape) = apply { this.shape = shape }
        fun setOverlay(overlay: View) = apply { this.overlay = overlay }
        fun build() = Target(anchor, shape, overlay)
    }
}

class Spotlight private constructor(
    private val container: ViewGroup,
    private val targets: List<Target>,
    private val backgroundColor: Int,
    private val duration: Long,
    private val interpolator: TimeInterpolator,
    private val listener: OnSpotlightListener?,
) {
    private val view = SpotlightView(container.context, backgroundColor)

    /** Index of the target on show, -1 before start. */
    var currentIndex = -1
        private set

    fun start() {
        container.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        listener?.onStarted()
        show(0)
    }

    /** Shows the target at [index]; past the last one the spotlight finishes. */
    fun show(index: Int) {
        if (index !in targets.indices) {
            finish()
            return
        }
        currentIndex = index
        view.target = targets[index]
    }

    fun next() = show(currentIndex + 1)

    fun finish() {
        if (view.parent == null) return
        container.removeView(view)
        currentIndex = -1
        listener?.onEnded()
    }

    class Builder(private val activity: Activity) {
        private var targets: List<Target> = emptyList()
        private var color = 0x99000000.toInt()
        private var duration = 1000L
        private var interpolator: TimeInterpolator = TimeInterpolator { it }
        private var container: ViewGroup? = null
        private var listener: OnSpotlightListener? = null

        fun setTargets(vararg targets: Target) = apply { this.targets = targets.toList() }
        fun setTargets(targets: List<Target>) = apply { this.targets = targets }
        fun setBackgroundColor(color: Int) = apply { this.color = color }
        fun setBackgroundColorRes(@ColorRes res: Int) = apply { this.color = ContextCompat.getColor(activity, res) }
        fun setDuration(duration: Long) = apply { this.duration = duration }
        fun setAnimation(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
        fun setContainer(container: ViewGroup) = apply { this.container = container }
        fun setOnSpotlightListener(listener: OnSpotlightListener) = apply { this.listener = listener }
        fun build() = Spotlight(
            container ?: activity.window.decorView as ViewGroup, targets, color, duration, interpolator, listener
        )
    }

    /** Dims its area, clears the current target's shape and hosts the target's overlay view. */
    private class SpotlightView(context: Context, private val color: Int) : FrameLayout(context) {
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            this.color = Color.TRANSPARENT
        }

        var target: Target? = null
            set(value) {
                field = value
                removeAllViews()
                value?.overlay?.let { overlay ->
                    (overlay.parent as? ViewGroup)?.removeView(overlay)
                    addView(overlay, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                }
                invalidate()
            }

        init {
            setWillNotDraw(false)
            setLayerType(LAYER_TYPE_SOFTWARE, null)
            isClickable = true
        }

        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            canvas.drawColor(color)
            target?.let { it.shape.draw(canvas, it.anchor, clear) }
        }
    }
}
