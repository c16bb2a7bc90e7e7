/*
 * Detects taps from raw touch events by recording the down time and position. On release it calls
 * onTap if the touch lasted at most 500 ms and moved less than 10 pixels. It always returns false
 * so that other handlers still get the events.
 */
package nl.torravio.wait.util

import android.view.MotionEvent
import android.view.View
import kotlin.math.sqrt

abstract class TapTouchListener : View.OnTouchListener {
    val maxTapDurationMs = 500L
    val maxTapDistance = 10f

    var downTime = 0L
    var downX = 0f
    var downY = 0f

    final override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downTime = event.eventTime
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val distance = sqrt((downY - event.y) * (downY - event.y) + (downX - event.x) * (downX - event.x))
                // E.g. a down at (0,0) and an up at (6,8) give a distance of 10, which is not
                // under 10, so no tap fires.
                if (event.eventTime - downTime <= maxTapDurationMs && distance < maxTapDistance) {
                    onTap()
                }
            }
        }
        return false
    }

    abstract fun onTap()
}
