package nl.torravio.wait.repositories

import android.os.RemoteException
import androidx.compose.foundation.gestures.s_2
import androidx.compose.runtime.d1_2
import com.google.android.gms.internal.ads.hy
import com.google.android.gms.internal.ads.im

class AdLoadedListener(
    private val manager: AdManager
) : b8.b_2.c_2 {

    override fun a(nativeAd: hy) {
        // The RemoteException is caught, so the ad is still queued and the loaded state still set.
        try {
            nativeAd.a.b1(im(s_2()))
        } catch (e: RemoteException) {
            d1_2.W("Failed to setOnPaidEventListener", e)
        }

        manager.loadedAds.add(nativeAd)
        println("Ads loaded: ${manager.loadedAds.size}")
        manager.adLoadedState.k(true)
    }
}
