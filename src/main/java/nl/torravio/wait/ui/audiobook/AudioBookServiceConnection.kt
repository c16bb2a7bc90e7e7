/*
 * Connects an audiobook fragment to the bound player service. On connection it stores the binder,
 * builds an IMA audio ad display container with a companion slot, and gives a new ads loader and
 * progress handler to the service's ads manager. It then registers the fragment as the service
 * callback. Once the fragment is started, it either resumes a saved bit or starts consumption.
 * Disconnection only clears the binder.
 */
package nl.torravio.wait.ui.audiobook

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import kotlinx.coroutines.launch
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.services.AudioAdsManager
import nl.torravio.wait.services.AudioBookPlayerService

class AudioBookServiceConnection(private val fragment: AudioBookFragment) : ServiceConnection {
    override fun onServiceConnected(className: ComponentName?, service: IBinder?) {
        // The as? cast yields null for any other binder type, so the ad setup is skipped while the
        // callback and playback steps still run.
        val binder = service as? AudioBookPlayerService.LocalBinder
        fragment.playerBinder = binder
        // Ad setup needs both a companion container view and a local binder; if either is missing,
        // no ads loader is created.
        if (fragment.binding != null && fragment.binding?.companionAdContainer != null && binder != null) {
            val containerInterface =
                fragment.binding?.companionAdContainer!! // Holds the companion ad

            // Create an AdDisplayContainer with the audio player as the ad player.
            val context =
                fragment.context
            val sdkFactory = ImaSdkFactory.getInstance()
            val adDisplayContainer =
                ImaSdkFactory.createAudioAdDisplayContainer(
                    context, binder.service.imaService.value.adPlayer
                )
            // Add the companion view placeholder.
            val companionAdSlot = sdkFactory.createCompanionAdSlot()
            companionAdSlot.container = containerInterface
            // The companion slot is fixed at 300 by 250.
            companionAdSlot.setSize(300, 250)
            adDisplayContainer.companionSlots = listOf(companionAdSlot)

            // Create an AdsLoader.
            val adsManager: AudioAdsManager =
                binder.service.imaService.value
            val adsLoader =
                adsManager.imaSdkFactory.createAdsLoader(adsManager.context, adsManager.imaSdkSettings, adDisplayContainer)
            adsManager.adsLoader = adsLoader
            // Both listeners point at the ads manager itself, so the loader's error and loaded
            // events are handled there.
            adsManager.adsLoader?.addAdErrorListener(adsManager)

            adsManager.adsLoader?.addAdsLoadedListener(adsManager)

            adsManager.progressHandler =
                AudioAdsManager.AdProgressHandler(adsManager.adPlayer)
        }
        fragment.service?.callback = fragment
        fragment.lifecycleScope.launch {
            // withStarted runs its block only once the lifecycle is at least STARTED, and that
            // block cannot suspend, so the work is launched as a new coroutine.
            fragment.withStarted {
                fragment.lifecycleScope.launch {
                    // Resuming needs saved state, loaded bits and an existing consumption; an
                    // out-of-range currentBitIndex plays nothing, and otherwise consumption starts
                    // afresh.
                    if (fragment.savedState != null && fragment.bits != null && ConsumptionManager.getInstance().hasConsumption) {
                        fragment.bits?.getOrNull(fragment.currentBitIndex)?.let { bit ->
                            fragment.service?.playBit(bit)
                        }
                    } else {
                        fragment.startConsumption()
                    }
                }
            }
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        fragment.playerBinder = null
    }
}
