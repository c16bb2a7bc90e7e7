/*
 * Applies the padding values, passed through dpToPx, as item offsets. Because orientation is fixed
 * to horizontal, each item gets top, right and bottom offsets, and only the item at adapter
 * position 0 gets the left one.
 */
package nl.torravio.wait.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * This decoration class adds margins to the full RecyclerView
 * If using an orientation, it does not affect the item on the 'other' side.
 */
class PaddingDecoration(val padding: Rect) : RecyclerView.ItemDecoration() {
    /**
     * This is fixed at HORIZONTAL, so the vertical branch below never runs and every item gets a
     * top offset.
     */
    val orientation = LinearLayoutManager.HORIZONTAL

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (orientation == LinearLayoutManager.VERTICAL) {
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.top = dpToPx(padding.top)
                }
                else -> {
                    // nothing
                }
            }
        } else {
            outRect.top = dpToPx(padding.top)
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Only the first item gets left padding, which pads the start of the row rather than
            // the gaps between items.
            when (parent.getChildAdapterPosition(view)) {
                0 -> {
                    outRect.left = dpToPx(padding.left)
                }
                else -> {
                    // nothing
                }
            }
        } else {
            outRect.left = dpToPx(padding.left)
        }

        // Right and bottom apply to every item whatever the orientation, so neighbouring items
        // also sit padding.right apart.
        outRect.right = dpToPx(padding.right)
        outRect.bottom = dpToPx(padding.bottom)

    }
}
