// Stand-in for com.takusemba:spotlight (not served by any registry here): the shapes of a target.
package com.takusemba.spotlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

/** How a target's hole is cut out of the dimmed background. */
interface Shape {
    fun draw(canvas: Canvas, point: PointF, paint: Paint)
}

/** A round hole of the given radius around the anchor. */
class Circle(private val radius: Float) : Shape {
    override fun draw(canvas: Canvas, point: PointF, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius, paint)
    }
}

/** A rectangular hole (rounded corners) of the given size centred on the anchor. */
class RoundedRectangle(private val height: Float, private val width: Float, private val radius: Float = 0f) : Shape {
    override fun draw(canvas: Canvas, point: PointF, paint: Paint) {
        canvas.drawRoundRect(
            point.x - width / 2, point.y - height / 2, point.x + width / 2, point.y + height / 2,
            radius, radius, paint
        )
    }
}
