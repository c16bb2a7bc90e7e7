package nl.torravio.wait.repositories

import androidx.lifecycle.c0_2
import java.util.ArrayDeque

class AdManager {

    var interstitialAd: q7.d_2? = null
    /**
     * ArrayDeque has no internal synchronization; AdLoadedListener adds ads here.
     */
    val loadedAds = ArrayDeque<b8.b_2>()
    val adLoadedState = c0_2<Boolean>()

    companion object {
        @Volatile private var instance: AdManager? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: AdManager().also { instance = it }
            }
    }
}
