/*
 * Builds a lazy sequence that places banner ads among content items, with the same gating,
 * positions and categories as the width-based manager, but with timing, premium, session and
 * thresholds passed in. Ads are created and their categories set only while the caller iterates
 * the result, so each pass mutates the shared ads list.
 */
package nl.torravio.wait.util

import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.iha.IHACategory
import nl.torravio.wait.views.IHABannerView

class WaitMagazineInterstitialAdManager {
    var contentItems: List<Diffable> = listOf()
    /**
     * Survives across calls and iterations, and adSlot picks which stored ad a position reuses.
     */
    private val ads = ArrayList<WaitBannerAd>()

    internal fun getContentWithAds(
        spanCount: Int,
        minutesPassed: Int,
        hasPremium: Boolean,
        inSession: Boolean,
        bIndex: Int,
        cIndex: Int
    ): Sequence<Diffable> {


        // Insert ads, so emit content now etc.
        return contentItems
            // Emits a wrapped list, so we have index and item.
            .withIndex()
            .asSequence()
            .flatMap { (magI, magE) ->
                val prevWIsSpan = magI == spanCount
                return@flatMap sequence {
                    if (minutesPassed >= 10 && !hasPremium && inSession && !IHABannerView.TabletAdPolicy.isTabletAdNeeded()) {
                        // With spanCount 2, ads go before items 2, 8 and 16, which adSlot maps to
                        // slots 0, 1 and 2, so each position keeps its own ad across passes.
                        if ((magI % 8 == 0 || prevWIsSpan) && magI > 0) {
                            val ad =
                                if (ads.isEmpty()) {
                                    WaitBannerAd().apply {
                                        ads.add(this)
                                    }
                                } else {
                                    val i = adSlot(magI, spanCount)
                                    if (i < ads.size) {
                                        ads[i]
                                    } else {
                                        WaitBannerAd().apply {
                                            ads.add(this)
                                        }
                                    }
                                }

                            ad.ihaCategory = IHACategory.A
                            if (magI > bIndex && magI < cIndex) {
                                ad.ihaCategory = IHACategory.B
                            } else if (magI >= cIndex) {
                                ad.ihaCategory = IHACategory.C
                            }

                            yield(ad)

                            println("INSERT AD at ${magI}, ad index: ${magI / 8}")
                        }
                    }

                    yield(magE)
                }
            }
    }

    // Number of ad positions before magI: multiples of 8 above 0, plus spanCount when it is not one.
    private fun adSlot(magI: Int, spanCount: Int): Int {
        // A spanCount that is a multiple of 8 is already one of those positions and adds no slot;
        // for spanCount 8 and magI 16 the result is 15 / 8 + 0 = 1.
        val spanSlot = if (spanCount in 1 until magI && spanCount % 8 != 0) 1 else 0
        return (magI - 1) / 8 + spanSlot
    }
}
