/*
 * Interleaves banner ads into a grid's content list. Ads appear only when the user is in a
 * session, lacks premium, the tablet ad policy does not apply and at least ten minutes have passed
 * since a timestamp stored with Paper. Ads are kept across calls, so the same objects return at
 * the same positions, and their category is reset from where they fall.
 */
package nl.torravio.wait.util

import android.app.Activity
import android.content.res.Configuration

import androidx.fragment.app.FragmentActivity

import io.paperdb.Paper

import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.managers.PremiumManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.SingletonGuard
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.iha.IHACategory
import nl.torravio.wait.views.IHABannerView

import org.joda.time.DateTime

class WaitBannerAdManager(activity: FragmentActivity) {
    private val activity: Activity = activity
    /**
     * Reused across calls; the ad for a position is looked up at index magI / 8 and is created
     * only when that index is past the end.
     */
    private val ads = ArrayList<WaitBannerAd>()
    var contentItems: List<Diffable> = listOf()

    fun getContentWithAds(
        width: Int
    ): List<Diffable> {
        val premium = PremiumManager.getInstance().hasPremium.value ?: false
        val inSession = SessionManager.getInstance().sessionActive.value == true

        SingletonGuard.initialize()
        val prevB = Paper.book()

        // With no stored timestamp this stays 0, so the ten-minute check fails and no ads are
        // inserted.
        var minutesPassed = 0
        if (prevB.contains("initial_timestamp")) {
            val initialTimestamp = prevB.read<Long?>("initial_timestamp") ?: 0L
            minutesPassed =
                try {
                    org.joda.time.Minutes.minutesBetween(DateTime(initialTimestamp), DateTime()).minutes
                } catch (ae: ArithmeticException) {
                    // minutesBetween throws when the span does not fit in an Int, and treating
                    // that as the largest value keeps ads enabled.
                    Int.MAX_VALUE
                }
        }

        println("minutes passed: $minutesPassed")

        // width is compared with item indices: with width 30, bIndex is 10 and cIndex is 20, so
        // ads at 8, 16 and 24 get A, B and C, and an ad at exactly 10 stays A.
        val bIndex = (width / 3f).toInt()
        val cIndex = ((width / 3f) * 2).toInt()
        // 4 items when in landscape
        val spanCount = if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            4
        } else {
            2
        }

        return contentItems
            .withIndex()
            // Emits a wrapped list, so we have index and item.
            .asSequence()
            // Insert ads, so emit content now etc.
            .flatMap { (magI, magE) ->

                val spaceForBigAd = magI == spanCount

                return@flatMap sequence {
                    if (minutesPassed >= 10 && !premium && inSession && !IHABannerView.TabletAdPolicy.isTabletAdNeeded()) {
                        // Index 0 never gets an ad. In portrait, on the first call index 2 creates
                        // ads[0] and index 8 creates ads[1], and later calls look up 2 / 8 = 0 and
                        // 8 / 8 = 1, getting the same objects.
                        if ((magI % 8 == 0 || spaceForBigAd) && magI > 0) {
                            val ad = if (ads.isEmpty()) {
                                WaitBannerAd().apply {
                                    ads.add(this)
                                }
                            } else {
                                val i = magI / 8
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

                            // Yielded before the item, so the ad sits in front of the item at
                            // magI.
                            yield(ad)

                            println("INSERT AD at ${magI}, ad index: ${magI / 8}")
                        }
                    }

                    yield(magE)
                }
            }
            .toList()
    }
}
