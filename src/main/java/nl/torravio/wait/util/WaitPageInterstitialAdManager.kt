/*
 * Lazily yields the content items with a native ad placed before every fourth item. It reuses ads
 * from the state's list and creates new ones when needed.
 */
package nl.torravio.wait.util

import com.idanatz.oneadapter.external.interfaces.Diffable
import nl.torravio.wait.models.WaitNativeAd
import nl.torravio.wait.views.IHABannerView

fun InterstitialAdState.getContentWithAds(
    minutesPassed: Int,
    hasPremium: Boolean,
): Sequence<Diffable> = sequence {
    var index: Int = 0
    emptyItems.forEach { item ->
        val currentIndex = index
        index += 1
        // Ads appear only after 10 minutes, only for non-premium users, only while no banner is
        // shown, and only before indices 4, 8, 12 and so on.
        if (minutesPassed >= 10 && !hasPremium && !IHABannerView.isBannerShown()
            && currentIndex % 4 == 0 && currentIndex > 0
        ) {
            val ad = if (ads.isEmpty()) {
                WaitNativeAd().also(ads::add)
            } else {
                // Index 4 maps to ad 0 and index 8 to ad 1, and a missing slot appends a new ad.
                val adCount = currentIndex / 4 - 1
                ads.getOrNull(adCount) ?: WaitNativeAd().also(ads::add)
            }

            yield(ad)
            println("INSERT AD at $currentIndex, ad index: ${currentIndex / 4}")
        }

        yield(item)
    }
}
