package nl.torravio.wait.util

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.v_2

/**
 * This decoration class adds margins to the full RecyclerView
 * If using an orientation, it does not affect the item on the 'other' side.
 */
class PaddingDecoration(val padding: Rect) : RecyclerView.ItemDecoration() {
    /**
     * Fixed to horizontal, so left padding depends on the 0 case while top, right and bottom apply
     * to every item.
     */
    val orientation = LinearLayoutManager.HORIZONTAL

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Vertical sets top padding only in the 0 case, and horizontal sets it for every item.
        if (orientation == LinearLayoutManager.VERTICAL) {
            when (RecyclerView.J(view)) {
                0 -> {
                    outRect.top = v_2.k(padding.top)
                }
                else -> {
                    // nothing
                }
            }
        } else {
            outRect.top = v_2.k(padding.top)
        }
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            when (RecyclerView.J(view)) {
                0 -> {
                    outRect.left = v_2.k(padding.left)
                }
                else -> {
                    // nothing
                }
            }
        } else {
            outRect.left = v_2.k(padding.left)
        }

        // Right and bottom apply to every item in both orientations.
        outRect.right = v_2.k(padding.right)
        outRect.bottom = v_2.k(padding.bottom)

    }
}
