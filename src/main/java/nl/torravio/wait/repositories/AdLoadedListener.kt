/*
 * Appends each native ad the SDK delivers to the shared AdManager queue, logs the new queue size
 * and posts true to its ready flag.
 */
package nl.torravio.wait.repositories

import com.google.android.gms.ads.nativead.NativeAd

class AdLoadedListener(
    private val manager: AdManager
) : NativeAd.OnNativeAdLoadedListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {

        manager.loadedAds.add(nativeAd)
        println("Ads loaded: ${manager.loadedAds.size}")
        manager.adLoadedState.postValue(true)
    }
}
