/*
 * Lets a ViewPager report taps as clicks without stopping swipe paging. Every touch goes to a
 * GestureDetector through a touch listener that returns false, so the pager still handles the
 * event. When the detector confirms a single tap, the stored click listener is called with the
 * pager itself.
 */
package nl.torravio.wait.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class ClickableViewPager(context:Context, attrs: AttributeSet?): ViewPager(context,attrs) {
    private var clickListener: OnClickListener? = null
    init {
        val gd = GestureDetector(context, TapListener(this))
        setOnTouchListener(GestureTouchListener(gd))
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setOnClickListener(listener: OnClickListener?) {
        // The listener is only stored here and not passed to View, so clicks come solely from
        // confirmed taps.
        clickListener = listener
    }

    private inner class GestureTouchListener(val gd: GestureDetector):OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View?, event: MotionEvent?): Boolean {
            gd.onTouchEvent(event)
            return false
        }
    }

    private inner class TapListener(val view: View): GestureDetector.SimpleOnGestureListener() {
        /**
         * This fires only after the detector rules out a double tap, so the click arrives slightly
         * after the finger lifts.
         */
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            clickListener?.onClick(this.view)
            return true
        }
    }

    companion object {
        const val DEFAULT_STATE = 0
    }
}
