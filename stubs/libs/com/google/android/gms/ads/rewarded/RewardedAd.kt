// Stand-in for Google Mobile Ads rewarded ads (play-services-ads, not served): loads report "no fill".
package com.google.android.gms.ads.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdLoadCallback
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener

interface RewardItem

abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

abstract class RewardedAd {
    abstract var fullScreenContentCallback: FullScreenContentCallback?

    abstract fun show(activity: Activity, listener: OnUserEarnedRewardListener)

    companion object {
        @JvmStatic
        fun load(context: Context, adUnitId: String, request: AdRequest, callback: RewardedAdLoadCallback) {
            // The answer comes after a round trip, as from the ad service: the payment wall asks again after
            // each failed load, which would otherwise spin the main thread.
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({ callback.onAdFailedToLoad(LoadAdError.noFill()) }, 2000)
        }
    }
}
