/*
 * Listens for Google Mobile Ads load results on behalf of an AdManager, which it holds but does
 * not use in either callback.
 */
package nl.torravio.wait.repositories

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

class AdLoadCallback(
    private val manager: AdManager
) : AdListener() {
    /**
     * The error is only printed.
     */
    override fun onAdFailedToLoad(adError: LoadAdError) {
        println(adError.message)
    }

    override fun onAdLoaded() {
    }
}
