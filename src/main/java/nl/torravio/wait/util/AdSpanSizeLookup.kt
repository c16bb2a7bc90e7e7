package nl.torravio.wait.util

import androidx.recyclerview.widget.GridLayoutManager
import cells.FullSpanItem
import com.idanatz.oneadapter.a_2
import nl.torravio.wait.models.WaitBannerAd

class AdSpanSizeLookup(
    val adapter: a_2,
    val defaultSpan: Int,
    val fullSpanStart: Int
) : GridLayoutManager.SpanSizeLookup() {
    /**
     * Both view types are looked up once, at construction.
     */
    val bannerViewType = adapter.d(FullSpanItem::class.java)
    val adViewType = adapter.d(WaitBannerAd::class.java)

    /**
     * Banner and ad items always take defaultSpan, as does every position before fullSpanStart.
     */
    override fun getSpanSize(position: Int): Int {
        val viewType = adapter.a.g(position)
        // Regular items from fullSpanStart on take a single span, all others keep the default span
        return if (position >= fullSpanStart && viewType != bannerViewType && viewType != adViewType) {
            1
        } else {
            defaultSpan
        }
    }
}
