/*
 * Header view that inflates its own layout to show a title and an optional icon. Its three
 * observable properties push every assignment straight into the child views found by id, and a
 * null icon hides the image view. The constructor seeds the properties from XML attributes.
 */
package nl.torravio.wait.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import kotlin.properties.Delegates
import nl.torravio.wait.R

class WaitHeader(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var titleText: String? by Delegates.observable<String?>(null) { _, _, newValue ->
        findViewById<TextView?>(R.id.titleText)?.text = newValue
    }
    var icon: Drawable? by Delegates.observable<Drawable?>(null) { _, _, newValue ->
        findViewById<ImageView?>(R.id.titleIcon)?.setImageDrawable(newValue)
        findViewById<ImageView?>(R.id.titleIcon)?.visibility = if (newValue != null) View.VISIBLE else View.GONE
    }
    var iconTopPadding: Int? by Delegates.observable<Int?>(null) { _, _, newValue ->
        findViewById<ImageView?>(R.id.titleIcon)?.let {
            it.setPadding(it.paddingLeft, newValue ?: it.paddingTop, it.paddingRight, it.paddingBottom)
        }
    }

    init {
        // Inflation must come first: before it, the observers find no child views and the
        // attribute values would be silently dropped.
        View.inflate(context, R.layout.view_wait_header, this)

        // Get attributes
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.WaitHeader, 0, 0)

            try {
                titleText = typedArray.getString(R.styleable.WaitHeader_titleText)
                icon = typedArray.getDrawable(R.styleable.WaitHeader_icon)
                // A missing attribute gives 0, which sets the icon's top padding to 0 instead of
                // keeping the current value.
                iconTopPadding = typedArray.getDimensionPixelSize(R.styleable.WaitHeader_iconTopPadding, 0)

            } finally {
                typedArray.recycle()
            }
        }
    }

}
