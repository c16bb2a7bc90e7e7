package nl.torravio.wait.util

import androidx.recyclerview.widget.GridLayoutManager
import com.idanatz.oneadapter.OneAdapter
import nl.torravio.wait.models.WaitBannerAd

/** A list item that spans the whole grid row (banners, headers). */
interface FullSpanItem

class AdSpanSizeLookup(
    val adapter: OneAdapter,
    val defaultSpan: Int,
    val fullSpanStart: Int
) : GridLayoutManager.SpanSizeLookup() {

    /**
     * Banner and ad items always take defaultSpan, as does every position before fullSpanStart.
     */
    override fun getSpanSize(position: Int): Int {
        val item = adapter.items.getOrNull(position)
        // Regular items from fullSpanStart on take a single span, all others keep the default span
        return if (position >= fullSpanStart && item !is FullSpanItem && item !is WaitBannerAd) {
            1
        } else {
            defaultSpan
        }
    }
}
