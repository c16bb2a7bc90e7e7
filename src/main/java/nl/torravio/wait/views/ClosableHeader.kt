package nl.torravio.wait.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import nl.torravio.wait.R
import nl.torravio.wait.ui.account.FragmentSelectListener

/**
 * Header view with a close button.
 *
 * @param context The context the view is created in
 * @param attributeSet The attributes that are defined in the layout
 */
class ClosableHeader(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet) {

    companion object {
        const val DEFAULT_MODE = 0
    }

    init {

        // Inflates the layout directly into this FrameLayout, so closeButton becomes a child that
        // findViewById can reach.
        View.inflate(getContext(), R.layout.view_closable_header, this)

        // If the layout has no closeButton, ?. skips the listener instead of throwing.
        this.findViewById<ImageButton?>(R.id.closeButton)?.setOnClickListener(
            FragmentSelectListener(this, 2)
        )

    }

}
