// Stand-in for Google Mobile Ads (play-services-ads, not served): members the app calls only.
// No ad service is reached: every load reports "no fill" to its listener, as an ad server with
// nothing to serve would.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

class AdSize(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        internal fun noFill() = LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")
        // The answer comes after a request's round trip (a second), as the SDK's does: a caller that
        // reloads on every failure then retries at that pace instead of spinning the main looper.
        internal fun post(block: () -> Unit) { Handler(Looper.getMainLooper()).postDelayed(block, 1000) }
    }
}

abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(error: AdError) {}
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: com.google.android.gms.ads.rewarded.RewardItem)
}

abstract class AdLoadCallback<AdT> {
    open fun onAdLoaded(ad: AdT) {}
    open fun onAdFailedToLoad(error: LoadAdError) {}
}

/** A banner view: the request goes nowhere and the listener hears "no fill". */
class AdView(context: Context) : FrameLayout(context) {
    var adUnitId: String = ""
    var adSize: AdSize = AdSize.BANNER
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) {
        LoadAdError.post { adListener?.onAdFailedToLoad(LoadAdError.noFill()) }
    }
}

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {}
}
