package nl.torravio.wait.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView

/**
 * The web view of one epub page (one resource of the book). The page script lays the text out in
 * columns of one screen width and reports its column count and current column through the
 * "Android" JavaScript interface, which is this view.
 */
class BookWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** Keeps the reading position and hears about scrolls past the page's edges. */
    interface Navigator {
        fun saveBookState(colname: String)
        fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean)
    }

    /** Asked to go to the previous (hint) or next (detail) part of the book. */
    interface BookNavigationListener {
        fun onShowHint(show: Boolean, completion: () -> Unit)
        fun onShowDetail(show: Boolean, completion: () -> Unit)
    }

    var navigator: Navigator? = null
    private var navigationListener: BookNavigationListener? = null
    private var overrideUrlLoading = false

    /** The column (screen page) shown. */
    var curItem = 0
        private set

    /** The number of columns (screen pages) of this part. */
    var numPages = 0
        private set

    fun setBookNavigationListener(listener: BookNavigationListener?) {
        navigationListener = listener
    }

    /** Whether links in the page are kept from loading in this view. */
    fun setOverrideUrlLoading(override: Boolean) {
        overrideUrlLoading = override
    }

    fun evaluateScript(script: String) = evaluateJavascript(script, null)

    fun runJavascript(script: String) = evaluateJavascript(script, null)

    /** Shows column [item], shifted by [offset] pixels; [animated] scrolls there with an ease-out. */
    fun goToItem(item: Int, offset: Int, animated: Boolean) {
        curItem = item
        val target = item * width + offset
        if (animated) {
            ValueAnimator.ofInt(scrollX, target).apply {
                interpolator = BookWebViewInterpolator()
                addUpdateListener { scrollTo(it.animatedValue as Int, 0) }
                start()
            }
        }
        runJavascript("scrollToPage($item);")
    }

    /** Puts the shown column back in place, e.g. after the layout changed. */
    fun recalculateScroll() = runJavascript("scrollToPage(currentPage());")

    /** From the page script: the column count and the column shown. */
    @JavascriptInterface
    fun onPagesChanged(pages: Int, page: Int) {
        post {
            numPages = pages
            if (page != curItem) {
                curItem = page
                navigator?.saveBookState("")
            }
        }
    }

    /** From the page script: a page turn past the first (-1) or last (1) column. */
    @JavascriptInterface
    fun onEdgeReached(direction: Int) {
        post {
            if (direction < 0) navigationListener?.onShowHint(true) {}
            else navigationListener?.onShowDetail(true) {}
        }
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        navigator?.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
    }
}
