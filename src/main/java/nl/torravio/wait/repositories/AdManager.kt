/*
 * Holds process-wide ad state for the ad listeners: one interstitial slot, a first-in-first-out
 * queue of loaded native ads, and a LiveData flag set when an ad arrives.
 */
package nl.torravio.wait.repositories

import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAd
import java.util.ArrayDeque

class AdManager {

    var interstitialAd: InterstitialAd? = null
    val loadedAds = ArrayDeque<NativeAd>()
    val adLoadedState = MutableLiveData<Boolean>()

    companion object {
        @Volatile private var instance: AdManager? = null

        // Double-checked locking: the volatile read skips the lock once the instance exists, and
        // the second check inside the lock stops two threads from both constructing one.
        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: AdManager().also { instance = it }
            }
    }
}
