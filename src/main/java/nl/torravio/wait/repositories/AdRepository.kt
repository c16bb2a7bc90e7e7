package nl.torravio.wait.repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import nl.torravio.wait.WaitApp

/**
 * The rewarded ad of the payment wall and the ad shown for the current session. The SDK decides
 * whether an ad is filled; adAvailable tells the screens.
 */
class AdRepository {
    val adAvailable = MutableLiveData(false)
    var currentAd: NativeAd? = null
    var rewardedAd: RewardedAd? = null
    val loading = MutableLiveData(false)
    val loadingState: LiveData<Boolean> = loading

    /** Loads a rewarded ad unless one is loaded or loading. */
    fun loadAd(): AdRepository {
        if (rewardedAd != null || loading.value == true) return this
        loading.value = true
        RewardedAd.load(WaitApp.instance, REWARDED_AD_UNIT, AdRequest.Builder().build(), object : RewardedAdLoadCallback() {
            override fun onAdLoaded(ad: RewardedAd) {
                rewardedAd = ad
                adAvailable.value = true
                loading.value = false
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                println("Rewarded ad not loaded: ${error.message}")
                rewardedAd = null
                adAvailable.value = false
                loading.value = false
            }
        })
        return this
    }

    /** Drops the loaded ad and loads a new one (a new session gets its own ad). */
    fun reload() {
        rewardedAd = null
        adAvailable.value = false
        loadAd()
    }

    companion object {
        private const val REWARDED_AD_UNIT = "ca-app-pub-0000000000000000/0000000000"

        @Volatile
        private var instance: AdRepository? = null

        fun getInstance(): AdRepository = instance ?: synchronized(this) {
            instance ?: AdRepository().also { instance = it }
        }

        fun loadAd(): AdRepository = getInstance().loadAd()
    }
}
