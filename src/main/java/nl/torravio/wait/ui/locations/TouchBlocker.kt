package nl.torravio.wait.ui.locations

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/**
 * Keeps the map's touches for the map: while a finger is on it, the parents (the pull-up sheet and
 * the page) may not take the gesture over. The map itself still handles every event.
 */
class TouchBlocker : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        view.parent?.requestDisallowInterceptTouchEvent(
            event.actionMasked != MotionEvent.ACTION_UP && event.actionMasked != MotionEvent.ACTION_CANCEL,
        )
        return false
    }
}
