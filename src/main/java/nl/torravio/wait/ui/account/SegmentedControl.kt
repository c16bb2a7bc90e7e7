package nl.torravio.wait.ui.account

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.children

/**
 * A row of segments (its child views) of which one is selected, as the register form's gender
 * choice. The selected segment is the one at lastSelectedAbsolutePosition.
 */
class SegmentedControl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var lastSelectedAbsolutePosition = 0
        private set

    override fun onFinishInflate() {
        super.onFinishInflate()
        children.forEachIndexed { index, child -> child.setOnClickListener { setSelectedSegment(index) } }
        setSelectedSegment(lastSelectedAbsolutePosition)
    }

    fun setSelectedSegment(position: Int) {
        lastSelectedAbsolutePosition = position
        children.forEachIndexed { index, child -> child.isSelected = index == position; child.alpha = if (index == position) 1f else 0.5f }
    }
}
