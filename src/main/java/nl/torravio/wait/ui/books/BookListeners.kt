package nl.torravio.wait.ui.books

import android.view.MotionEvent
import android.view.View

/** Swallows long clicks on a book page, so no text selection or context menu opens. */
class BookLongClickListener : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = true
}

/** Leaves touches to the page itself: its script turns pages on taps at the edges. */
class TouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean = false
}
