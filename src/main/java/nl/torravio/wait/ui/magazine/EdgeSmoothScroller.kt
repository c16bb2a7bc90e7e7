package nl.torravio.wait.ui.magazine

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/** Scrolls just far enough to bring the target into view, snapping it to the nearest edge. */
class EdgeSmoothScroller(context: Context) : LinearSmoothScroller(context) {
    override fun getHorizontalSnapPreference(): Int = SNAP_TO_ANY
}
