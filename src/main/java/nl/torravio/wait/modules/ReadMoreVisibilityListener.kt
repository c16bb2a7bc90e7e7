/*
 * Draw listener that shows the read-more view only while the description text is cut off with an
 * ellipsis, checking again on every draw.
 */
package nl.torravio.wait.modules

import android.text.Layout
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class ReadMoreVisibilityListener(
        val readMoreView: TextView,
        val module: LiteratureDescriptionAdapterModule,
        val descriptionView: TextView) : ViewTreeObserver.OnDrawListener {

    override fun onDraw() {
        var isEllipsized = false
        // Marquee scrolls the text instead of cutting it off, and a null ellipsize never cuts it
        // off, so both leave the link hidden.
        if (descriptionView.ellipsize != null && TextUtils.TruncateAt.MARQUEE != descriptionView.ellipsize) {

            // A null layout, before the text has been laid out, also counts as not ellipsized.
            // Otherwise the first line with a nonzero ellipsis count is enough.
            descriptionView.layout?.let { layout: Layout ->
                for (i in 0 until layout.lineCount) {
                    val ellipsisCount = layout.getEllipsisCount(i)
                    if (ellipsisCount > 0) {
                        isEllipsized = true
                        break
                    }
                }
            }
        }

        readMoreView.visibility = if (isEllipsized) View.VISIBLE else View.GONE
    }
}
