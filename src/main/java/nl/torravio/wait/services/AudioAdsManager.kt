/*
 * Plays IMA audio ads through the audiobook service's own ExoPlayer by acting as the SDK's
 * VideoAdPlayer and as its loader, event and error listener. Once an ads manager arrives,
 * onAdsManagerLoaded registers this object on it and initialises it; the LOADED event starts it,
 * and the SDK then drives AdPlayer.playAd, pauseAd and stopAd. AdPlayer loads the ad URL into the
 * shared player. PlayerEventListener turns player state changes into SDK callbacks, and
 * AdProgressHandler reports progress once per second. The adMediaInfo field and the callbacks list
 * are the state all three inner types share. Content pause and resume events lock and unlock the
 * service around each ad break.
 */
package nl.torravio.wait.services

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Message

import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdPodInfo
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player

/**
 * Both parameters take an AudioBookPlayerService; the first is kept only as a plain Context.
 */
class AudioAdsManager internal constructor(
    context: AudioBookPlayerService,
    val audioPlayerService: AudioBookPlayerService
    ): AdErrorEvent.AdErrorListener, AdEvent.AdEventListener, AdsLoader.AdsLoadedListener {

    val context: Context = context
    /**
     * The last ad passed to playAd; null until the first play, and reset to null by stopAd.
     */
    var adMediaInfo: AdMediaInfo? = null
    val adPlayer = AdPlayer()
    /**
     * This is the same player the audiobook uses, so starting a new ad replaces whatever media
     * item the service had loaded.
     */
    val player: Player = audioPlayerService.exoPlayer
    /**
     * Holds the callbacks the SDK registers through addCallback; AdPlayer, PlayerEventListener and
     * AdProgressHandler all iterate this one list. Adding the same callback twice makes it fire
     * twice.
     */
    val callbacks: ArrayList<VideoAdPlayer.VideoAdPlayerCallback> = ArrayList()
    /**
     * While this is null, play, pause and stop queue no progress messages, so no onAdProgress
     * reports go out.
     */
    var progressHandler: AdProgressHandler? = null

    var adsLoader: AdsLoader? = null
    var adsManager: AdsManager? = null

    val imaSdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    val imaSdkSettings: ImaSdkSettings = imaSdkFactory.createImaSdkSettings()

    init {
        // Registered at construction so buffering, ready and ended states of the shared player
        // reach the SDK callbacks whenever an ad is set.
        audioPlayerService.exoPlayer.addListener(PlayerEventListener())
    }

    /**
     * Listens for player state changes and notifies [AdPlayer]'s callbacks.
     */
    inner class PlayerEventListener : Player.Listener {
        /**
         * Player state changes are ignored while no ad is set; states other than
         * buffering, ready and ended send nothing.
         */
        override fun onPlaybackStateChanged(state: Int) {
            if (adMediaInfo == null) {
                return
            }
            for (callback in callbacks) {
                when (state) {
                    Player.STATE_BUFFERING -> callback.onBuffering(adMediaInfo)
                    Player.STATE_READY -> callback.onLoaded(adMediaInfo)
                    Player.STATE_ENDED -> callback.onEnded(adMediaInfo)
                }
            }
        }
    }

    inner class AdPlayer : VideoAdPlayer {
        // Gives the progress handler access to the enclosing manager.
        val outer: AudioAdsManager
            get() = this@AudioAdsManager

        override fun addCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
            callbacks.add(callback)
        }

        /**
         * Null while no ad is set; otherwise it reports whatever position and duration the
         * shared player holds.
         */
        override fun getAdProgress(): VideoProgressUpdate? {
            if (adMediaInfo == null) {
                return null
            }
            return VideoProgressUpdate(
                player.currentPosition,
                player.duration
            )
        }

        override fun getVolume(): Int {
            // Scales the player's 0.0 to 1.0 volume to 0 to 100 and truncates, so 0.75 gives 75
            // and 0.999 gives 99.
            return (player.volume * 100).toInt()
        }

        override fun loadAd(adMediaInfo: AdMediaInfo, adPodInfo: AdPodInfo) {
            // Do nothing.
        }

        override fun pauseAd(adMediaInfo: AdMediaInfo) {
            // The stop message goes to the front of the queue so it is handled before any
            // START_PROGRESS already waiting.
            player.playWhenReady = false
            if (progressHandler != null) {
                progressHandler!!.handler
                    .sendMessageAtFrontOfQueue(
                        Message.obtain(progressHandler!!.handler, ProgressAction.STOP_PROGRESS)
                    )
            }
            for (callback in callbacks) {
                callback.onPause(adMediaInfo)
            }
        }

        override fun playAd(adMediaInfo: AdMediaInfo) {
            val mediaUrl = adMediaInfo.getUrl()
            if (progressHandler != null) {
                progressHandler!!.handler.sendEmptyMessage(ProgressAction.START_PROGRESS)
            }
            // An identity match means the same ad is being resumed after a pause, so it reports
            // onResume and keeps the loaded media and its position.
            if (this@AudioAdsManager.adMediaInfo === adMediaInfo) {
                for (callback in callbacks) {
                    callback.onResume(adMediaInfo)
                }
            } else {
                this@AudioAdsManager.adMediaInfo = adMediaInfo
                for (callback in callbacks) {
                    callback.onPlay(adMediaInfo)
                }
                // A different ad is loaded from its URL and prepared; without prepare the player
                // would not leave its idle state.
                val mediaItemBuilder = MediaItem.Builder()
                mediaItemBuilder.setUri(Uri.parse(mediaUrl))
                audioPlayerService.exoPlayer.setMediaItem(mediaItemBuilder.build())
                audioPlayerService.exoPlayer.prepare()
            }
            // Set in both branches, so a resumed ad and a fresh ad both start playing.
            player.playWhenReady = true
        }

        override fun release() {
            // Do nothing.
        }

        override fun removeCallback(callback: VideoAdPlayer.VideoAdPlayerCallback) {
            callbacks.remove(callback)
        }

        override fun stopAd(adMediaInfo: AdMediaInfo) {
            if (progressHandler != null) {
                progressHandler!!.handler
                    .sendMessageAtFrontOfQueue(
                        Message.obtain(progressHandler!!.handler, ProgressAction.STOP_PROGRESS)
                    )
            }
            player.playWhenReady = false
            for (callback in callbacks) {
                callback.onEnded(this@AudioAdsManager.adMediaInfo)
            }
            // With the ad cleared, PlayerEventListener ignores later state changes and
            // getAdProgress returns null.
            this@AudioAdsManager.adMediaInfo = null
        }
    }

    /**
     * Handler(this) binds to the Looper of the constructing thread, so an instance must be built
     * on a thread that has one.
     */
    class AdProgressHandler(player: AdPlayer): Handler.Callback {
        val handler: Handler = Handler(this)
        val adPlayer: AdPlayer

        init {
            this.adPlayer = player
        }

        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                // A one-off start and the periodic tick share this path. It reports progress, then
                // removes any pending tick before scheduling the next one 1000 ms later, so only
                // one tick is queued and repeated starts do not speed up the rate.
                ProgressAction.START_PROGRESS, ProgressAction.START_PROGRESS_WHEN_PLAYING -> {
                    for (callback in adPlayer.outer.callbacks) {
                        callback.onAdProgress(adPlayer.outer.adMediaInfo, adPlayer.getAdProgress())
                    }
                    handler.removeMessages(ProgressAction.START_PROGRESS_WHEN_PLAYING)
                    handler.sendEmptyMessageDelayed(
                        ProgressAction.START_PROGRESS_WHEN_PLAYING,
                        1000
                    )
                }
                // Cancelling the pending tick ends the loop, because only a handled tick schedules
                // the next one.
                ProgressAction.STOP_PROGRESS ->  handler.removeMessages(ProgressAction.START_PROGRESS_WHEN_PLAYING)
            }
            // Every message is reported as handled, including unknown what values.
            return true
        }
    }

    private object ProgressAction {
        const val START_PROGRESS = 0
        const val START_PROGRESS_WHEN_PLAYING = 1
        const val STOP_PROGRESS = 2
    }

    override fun onAdError(adErrorEvent: AdErrorEvent) {
        // Log errors to the console.
        println("Ad Error: " + adErrorEvent.error.message)
    }

    override fun onAdEvent(adEvent: AdEvent) {
        println("Event: ${adEvent.type}")
        when (adEvent.type) {
            AdEvent.AdEventType.LOADED -> {
                // Play each ad once it has been loaded.
                adsManager?.start()
            }
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                // The lock is set before pausing. The resume case below only clears it and
                // notifies; it does not restart content playback.
                audioPlayerService.isLocked = true
                audioPlayerService.pausePlayback()
                audioPlayerService.callback?.onAdBreakStarted()
            }
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                audioPlayerService.isLocked = false
                audioPlayerService.callback?.onAdBreakEnded()
            }
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                // All ads are finished playing; release the ads manager.
                adsManager?.destroy()
                // Cleared so a later LOADED event has no manager to start.
                adsManager = null
            }
            else -> {} // Do nothing
        }
    }

    /**
     * Receives the AdsManagerLoadedEvent and initializes the ads manager.
     */
    override fun onAdsManagerLoaded(adsManagerLoadedEvent: AdsManagerLoadedEvent) {
        // Register for error events.
        adsManager = adsManagerLoadedEvent.adsManager
        // The listeners are attached before init so that events raised during init already reach
        // onAdEvent and onAdError.
        adsManager?.addAdErrorListener(this)

        // Register for all ad events and pass them to onAdEvent().
        adsManager?.addAdEventListener(this)

        // Initialize the ads manager. This does not start ad playback. see onAdEvent().
        adsManager?.init()
    }
}
