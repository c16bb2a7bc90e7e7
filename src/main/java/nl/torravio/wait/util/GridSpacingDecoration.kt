/*
 * Spaces grid items evenly in a RecyclerView and skips the first startOffset adapter positions, so
 * those leading items get no offsets.
 */
package nl.torravio.wait.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingDecoration(
    val spanCount: Int,
    val spacing: Int,
    val startOffset: Int
) : RecyclerView.ItemDecoration() {
    val includeEdge = true

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Positions before startOffset come out negative and keep zero offsets.
        val position = parent.getChildAdapterPosition(view) - startOffset // item position
        if (position >= 0) {
            val column = position % spanCount // item column
            if (includeEdge) {
                // The left and right shares of neighbouring columns add up to spacing; e.g.
                // spanCount 3, spacing 30, column 1 gives left 30-10=20 and right 2*30/3=20, and
                // column 0's right share of 10 plus this 20 makes 30.
                outRect.left = spacing - column * spacing / spanCount
                outRect.right = (column + 1) * spacing / spanCount
                // Only the first grid row after the offset gets top spacing, and every item gets
                // bottom spacing, so rows end up spacing apart.
                if (position < spanCount) { // top edge
                    outRect.top = spacing
                }
                outRect.bottom = spacing // item bottom
            } else {
                outRect.left = column * spacing / spanCount
                outRect.right = spacing - (column + 1) * spacing / spanCount
                if (position >= spanCount) {
                    outRect.top = spacing // item top
                }
            }
        }
    }

}
