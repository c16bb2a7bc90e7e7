/*
 * Runs audiobook playback as a bound service that can go to the foreground, playing one bit of a
 * literature item at a time through an ExoPlayer wrapped in SeekablePlayer. setContent stores the
 * bit list and item name and loads a cover image. playBit fetches the bit's stream URL through
 * AudioBookViewModel LiveData, then loads, prepares and maybe starts the player, and a bit that
 * ends moves playback on to the next one. itemName, bitName and largeIcon are shared state: the
 * media session metadata, the notification adapter and the queue navigator all read them.
 * setupMediaNotification builds the notification, media session link, wake lock and session
 * observer once per instance, on the main looper, and release() leaves the foreground and stops
 * the service.
 */
package nl.torravio.wait.services

import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import android.graphics.drawable.BitmapDrawable

import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import coil.imageLoader
import coil.request.ImageRequest
import coil.request.SuccessResult

import com.bugsnag.android.Bugsnag
import com.google.android.exoplayer2.DefaultControlDispatcher
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.util.NotificationUtil
import com.google.android.exoplayer2.util.Util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import nl.torravio.wait.R
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.AudioBookBitUrl
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.audiobook.AudioBookViewModel

/**
 * Registered as the base player's listener, so playback state and play/pause changes arrive in the
 * overrides below and are passed on to callback.
 */
class AudioBookPlayerService : BaseLocationService(), Player.Listener {

    //region player configuration
    val exoPlayer: Player by lazy {
        // Built on first access, which must happen on the main thread because
        // setupMediaNotification asserts the player's looper is the main looper.
        val baseExoPlayer = SimpleExoPlayer.Builder(this)
            .setTrackSelector(DefaultTrackSelector(this, AdaptiveTrackSelection.Factory()))
            .setBandwidthMeter(DefaultBandwidthMeter.Builder(this).build())
            .setLoadControl(DefaultLoadControl())
            .build()
        baseExoPlayer.addListener(this)
        // Starts paused, so prepare() in playBit only buffers until startPlaybackIfAllowed sets
        // this to true.
        baseExoPlayer.playWhenReady = false

        // Everything reading exoPlayer gets the wrapper, so its seekTo passes through the isLocked
        // check while the listener stays on the base player.
        SeekablePlayer(baseExoPlayer)
    }

    /**
     * Null until setContent; while null, playNext and the end-of-bit handling do nothing.
     */
    var bits: List<AudioBookBit>? = null
    var currentBitIndex = 0

    /**
     * Kept so the next playBit can detach its observers, which stops a URL arriving late for an
     * earlier bit from replacing the current media item.
     */
    var currentBitData: LiveData<AudioBookBitUrl>? = null
    /**
     * Used only by playBit, for the bit URL and for turnBit.
     */
    private val audioBookViewModel : AudioBookViewModel by lazy {
        AudioBookViewModel()
    }

    /**
     * Kotlin delegation sends every Player call to basePlayer except the three overrides, so only
     * seekTo gains the lock check.
     */
    inner class SeekablePlayer(private val basePlayer: SimpleExoPlayer) : Player by basePlayer {
        fun seekBack() {
            val currentMs = exoPlayer.currentPosition
            // Jumps back 30 s, clamped at zero: at 12000 ms, max(12000 - 30000, 0) gives 0, the
            // start of the bit.
            val nextMs = Math.max(currentMs - 30000, 0L)
            seekToPosition(nextMs)
        }

        fun seekForward() {
            val currentMs = exoPlayer.currentPosition
            val maxMs = exoPlayer.duration
            // Jumps 30 s forward, clamped to the duration: at 100000 ms of a 115000 ms bit,
            // min(130000, 115000) gives 115000.
            val nextMs = Math.min(currentMs + 30000, maxMs)
            seekToPosition(nextMs)
        }

        override fun seekTo(positionMs: Long) {
            // While locked the seek is dropped silently, so a seek's caller cannot tell it was
            // ignored.
            if (isLocked) return
            basePlayer.seekTo(positionMs)
        }

        override fun setPlayWhenReady(playWhenReady: Boolean) {
            // Assignments to exoPlayer.playWhenReady land here and go straight through, so play
            // and pause are not subject to the lock.
            basePlayer.playWhenReady = playWhenReady
        }

        override fun isCommandAvailable(commandCode: Int): Boolean {
            // Seeking in the bit (the notification's rewind and fast forward) is always reported
            // available and stop, shuffle and repeat never are; the rest defer to the base player.
            if (commandCode == Player.COMMAND_SEEK_IN_CURRENT_MEDIA_ITEM) return true;
            if (commandCode == Player.COMMAND_PREPARE_STOP ||
                    commandCode == Player.COMMAND_SET_SHUFFLE_MODE ||
                    commandCode == Player.COMMAND_SET_REPEAT_MODE) return false;

            return basePlayer.isCommandAvailable(commandCode)
        }
    }

    fun seekToPosition(position: Long) {
        // Checks the lock before the player's own seekTo checks it again, so both entry points
        // drop the seek while locked.
        if (isLocked) return
        exoPlayer.seekTo(position)
    }
    //endregion

    //region variables
    private var isForegroundStarted = false
    /**
     * When true, seeks and playNext are ignored; pausing and starting playback still work.
     */
    var isLocked = false

    /**
     * True from playBit until the bit's URL is observed, so a STATE_ENDED during the switch does
     * not advance to yet another bit.
     */
    private var isBitSwitching =false

    companion object {
        const val zero = 0
    }

    /**
     * Also used as the media session tag and as the notification channel id.
     */
    private val channelId = "playback_channel"
    private val notificationId = 2 // Any number greater than 0
    /**
     * Stays null until setContent's image load succeeds, and keeps the previous cover if a later
     * load fails.
     */
    private var largeIcon: Bitmap? = null
    private var itemName = "";
    private var bitName = ""
    private var notificationManager: PlayerNotificationManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Makes onStartCommand ask for a location only the first time it runs for this instance.
     */
    private var initialized = false

    /**
     * Cleared in release(), so no events reach the listener after the service stops.
     */
    var callback: AudioBookListener? = null
    //endregion

    //region media functionality
    private val mediaSession by lazy {
        // Created on first use and made active straight away.
        MediaSessionCompat(application.applicationContext, channelId).also {
            it.isActive = true
        }
    }

    private val mediaSessionConnector by lazy {
        MediaSessionConnector(mediaSession)
    }

    /**
     * Held as Lazy, so the ads manager is built only when value is first read, with the service
     * passed in both roles.
     */
    val imaService: Lazy<AudioAdsManager> = lazy {
        AudioAdsManager(this@AudioBookPlayerService, this@AudioBookPlayerService)
    }

    fun playBit(bit: AudioBookBit){
        // The bit's position in bits, or 0 when bits is null.
        currentBitIndex = bits?.indexOf(bit) ?: 0;
        callback?.onBitLoading()
        // Set before any player change, so an end event from the old bit cannot trigger
        // auto-advance.
        isBitSwitching = true

        bitName = bit.name
        // Publishes the new title at once, before the URL arrives.
        updateMetadata()

        callback?.onBitChanged(currentBitIndex, bit)

        currentBitData?.removeObservers(this)
        currentBitData = audioBookViewModel.getAudioBookBitUrl(bit)
        // Each emission loads the URL as the only media item, prepares it, starts it if the
        // background session allows, and then clears the switching flag.
        currentBitData?.observe(this, Observer {
            exoPlayer.setMediaItem(MediaItem.Builder().setUri(Uri.parse(it.url)).build())
            exoPlayer.prepare()

            startPlaybackIfAllowed()

            callback?.onBitPrepared()

            isBitSwitching =false
            println("Starting bit ${bit.id}")
            // Reports the bit as started; one more observer is added for each URL emission.
            audioBookViewModel.turnBit(bit).observe(this,Observer {
                println("turned bit")
            })
        })



    }

    fun playNext(){
        if (isLocked) return
        bits?.let { bits ->
            resetPlayback()
            // Clamped to the last bit: with 5 bits at index 4, min(4, 5) replays bit 4 from the
            // start.
            currentBitIndex =  Math.min(bits.size - 1,currentBitIndex + 1)
            playBit(bits[currentBitIndex])
        }
    }

    fun pausePlayback(){
        exoPlayer.playWhenReady = false
        // Fires even if the player was already paused; when the value does change,
        // onPlayWhenReadyChanged reports the pause a second time.
        callback?.onPlaybackPaused()
    }

    override fun onSeekProcessed() {
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady) {
            callback?.onPlaybackStarted()
        } else {
            callback?.onPlaybackPaused()
        }
    }

    /**
     * The raw values 1 to 4 are Player.STATE_IDLE, STATE_BUFFERING, STATE_READY and STATE_ENDED;
     * the last three refresh the notification.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            1 -> println("ExoPlayer.STATE_IDLE")
            2 -> {
                println("ExoPlayer.STATE_BUFFERING")
                notificationManager?.invalidate()
            }
            3 -> {
                println("ExoPlayer.STATE_READY")
                notificationManager?.invalidate()
            }
            4 -> {
                println("ExoPlayer.STATE_ENDED")
                notificationManager?.invalidate()
                // With 3 bits, ending bit 1 moves on to bit 2, and ending bit 2 rewinds it and
                // pauses; a lock makes playNext skip the advance.
                if (!isBitSwitching) {
                    bits?.let { bits ->
                        if (currentBitIndex < bits.size - 1) playNext() else resetPlayback()
                    }
                }
            }
        }
        // Every state change reaches the callback, after the handling above.
        callback?.onPlaybackStateChanged(playbackState)
    }


    fun startPlaybackIfAllowed(){
        // Playback starts only when the value is exactly true; null or false leaves the bit
        // prepared and paused.
        if(SessionManager.getInstance().backgroundSessionActive.value == true) {
            exoPlayer.playWhenReady = true
            callback?.onPlaybackStarted()
        }
    }

    /**
     * Metadata updates at once with the new item name, but the cover is set later and only shows
     * once the notification or session is refreshed.
     */
    fun setContent(literatureItem: LiteratureItem, bits: List<AudioBookBit>){
        this.bits = bits
        itemName = literatureItem.name

        val photoUrl = literatureItem.photo;
        applicationContext?.let { context ->
            lifecycleScope.launch {
                try{
                    val loader = context.imageLoader
                    // allowHardware(false) makes the result an ordinary software bitmap that can
                    // go into the notification and session.
                    val request = ImageRequest.Builder(context)
                        .data(photoUrl)
                        .allowHardware(false)
                        .build()
                    val result = (loader.execute(request))
                    // A failed load or a drawable that is not a BitmapDrawable makes a cast throw,
                    // which the catch below absorbs, leaving largeIcon unchanged.
                    val bitmap = ((result as SuccessResult).drawable as BitmapDrawable).bitmap

                    withContext(Dispatchers.Main) {
                        largeIcon = bitmap
                    }
                } catch(e: Exception){
                    println(e.message)
                }
            }
        }

        updateMetadata()
    }

    /** Stops listening: back to the start of the bit, paused. */
    fun stopPlayback() = resetPlayback()

    fun resetPlayback(){
        // Goes through SeekablePlayer, so while locked the position stays put but the pause still
        // happens.
        exoPlayer.seekTo(0)
        pausePlayback()
    }

    fun updateMetadata(){
        mediaSession.setMetadata(MediaMetadataCompat.Builder()
            .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, itemName)
            .putString(MediaMetadataCompat.METADATA_KEY_TITLE, bitName)
            .build())
    }
    //endregion

    //region service lifecycle events

    override fun onBind(intent: Intent): IBinder? {
        // Hands the client a binder whose service property is this instance, for direct method
        // calls.
        super.onBind(intent)
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        // The notification, session and wake lock exist from creation, before any start command.
        setupMediaNotification()
    }

    override fun onDestroy() {
        // The player is detached from the notification and the media session before it is
        // released.
        notificationManager?.setPlayer(null)
        mediaSessionConnector.setPlayer(null)
        exoPlayer.stop()
        exoPlayer.release()
        // Also releases the wake lock, leaves the foreground, cancels the notification and calls
        // stopSelf.
        release()

        mediaSession.release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Runs first because, as the exception message says, locationClient is only set by the
            // superclass's onStartCommand.
            val result = super.onStartCommand(intent, flags, startId)
            setupMediaNotification()
            if (!initialized) {
                initialized = true

                val client = locationClient
                    ?: throw IllegalStateException("locationManager is null. Make sure you call super.onStartCommand before attempting to getLocation")
                client.get()
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            Bugsnag.notify(e)
            return if (applicationInfo.targetSdkVersion < 5) START_STICKY_COMPATIBILITY else START_STICKY
        }
    }

    //endregion

    //region private functions
    fun release(){
        // Can run more than once, from onDestroy and from the background session observer; each
        // step handles that state.
        println("Service stop")
        callback = null
        if (notificationManager == null) setupMediaNotification()
        // If no ongoing notification ever put the service in the foreground, a minimal one is
        // posted so the service enters it before being taken out below.
        if (!isForegroundStarted) {
            println("Panic, start foreground")
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
            notificationBuilder.setOngoing(true)
            notificationBuilder.setCategory(Notification.CATEGORY_SERVICE)
            val notification = notificationBuilder.build()
            startForeground(notificationId, notification)
            isForegroundStarted = true
        }
        // Released and nulled, so a second call does not release it again.
        if (wakeLock != null) wakeLock!!.release()
        wakeLock = null
        // From API 24 ServiceCompat removes the notification with STOP_FOREGROUND_REMOVE; older
        // versions pass true. The id is then cancelled directly as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) ServiceCompat.stopForeground(
            this,
            ServiceCompat.STOP_FOREGROUND_REMOVE
        ) else stopForeground(true)
        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(notificationId)
        stopSelf()
    }

    /**
     * Does nothing when notificationManager is already set, so calls from onCreate, onStartCommand
     * and release build everything once.
     */
    @SuppressLint("InvalidWakeLockTag")
    fun setupMediaNotification() {
        if (notificationManager != null) return

        Assertions.checkArgument(notificationId > 0)

        val controlPauseIcon = R.drawable.exo_notification_pause
        val controlPlayIcon = R.drawable.exo_notification_play
        val controlNextIcon = R.drawable.exo_notification_next
        val controlPreviousIcon = R.drawable.exo_notification_previous
        val controlStopIcon = R.drawable.exo_notification_stop
        val smallIcon = R.drawable.exo_notification_small_icon
        val forwardIcon = R.drawable.exo_notification_fastforward
        val backIcon = R.drawable.exo_notification_rewind

        // Each notification build reads the current fields; the cover comes back synchronously and
        // the BitmapCallback goes unused.
        val mediaDescriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter = object : PlayerNotificationManager.MediaDescriptionAdapter {

            override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                return largeIcon
            }

            override fun createCurrentContentIntent(player: Player): PendingIntent? {
                // Open the main activity when the notification is tapped
                val contentIntent = Intent(this@AudioBookPlayerService, MainActivity::class.java)
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent; API 23 and up
                // also mark it immutable.
                return PendingIntent.getActivity(
                    this@AudioBookPlayerService,
                    0,
                    contentIntent,
                    if (Util.SDK_INT >= Build.VERSION_CODES.M)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            override fun getCurrentContentTitle(player: Player): CharSequence {
                return itemName
            }

            override fun getCurrentContentText(player: Player): CharSequence? {
                return bitName
            }
        }

        val notificationListener: PlayerNotificationManager.NotificationListener =
            object : PlayerNotificationManager.NotificationListener {
                // An ongoing (playing) notification puts the service in the foreground; otherwise
                // it leaves the foreground but keeps the notification.
                override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
                    if (ongoing) {
                        startForeground(notificationId, notification)
                        isForegroundStarted = true
                        println("Entered foreground");
                    } else {
                        stopForeground(false)
                    }
                }

                // A dismissed notification stops the service and pauses playback.
                override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
                    stopSelf()
                    stopForeground(true)
                    pausePlayback()
                }
            }

        // Low importance channel named after the app; 0 leaves it without a description.
        NotificationUtil.createNotificationChannel(
            this,
            channelId,
            R.string.app_name,
            0,
            NotificationUtil.IMPORTANCE_LOW
        )

        notificationManager =
            PlayerNotificationManager(
                this, channelId, notificationId, mediaDescriptionAdapter, notificationListener
            ).apply {
                setSmallIcon(smallIcon)
                // Rewind and fast forward move 30 s through the player's seekBack and seekForward,
                // which drop them while an ad plays.
                setControlDispatcher(object : DefaultControlDispatcher(30000, 30000) {
                    override fun dispatchRewind(player: Player) = true.also { (player as SeekablePlayer).seekBack() }
                    override fun dispatchFastForward(player: Player) = true.also { (player as SeekablePlayer).seekForward() }
                })
            }

        // Every changed notification setting refreshes the notification
        notificationManager?.apply {
            setPriority(NotificationCompat.PRIORITY_DEFAULT)
            setMediaSessionToken(mediaSession.sessionToken)
            // Replaces the small icon set in the apply block above.
            setSmallIcon(R.drawable.wait_logo)
            setColorized(true)
            setUseChronometer(true)
            setColor(ContextCompat.getColor(this@AudioBookPlayerService, R.color.colorBackground))
            // Next and previous buttons are hidden everywhere, so the notification offers only
            // play/pause, rewind and fast forward.
            setUseNextAction(false)
            setUsePreviousAction(false)
            setUseNextActionInCompactView(false)
            setUsePreviousActionInCompactView(false)
        }
        // Attach the player to the notification; the player must use the main looper.
        Assertions.checkState(Looper.myLooper() == Looper.getMainLooper())
        // Fails unless the lazy player was built on the main thread.
        Assertions.checkArgument(exoPlayer.applicationLooper == Looper.getMainLooper())
        notificationManager?.setPlayer(exoPlayer)

        // Attach the player to the media session
        mediaSessionConnector.setPlayer(exoPlayer)

        val queueNavigator =
            object : TimelineQueueNavigator(mediaSession) {
                // Ignores windowIndex, so each queue entry shows the current bit, item and cover.
                override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
                    return MediaDescriptionCompat.Builder()
                        .setTitle(bitName)
                        .setDescription(itemName)
                        .setIconBitmap(largeIcon)
                        .build()
                }
            }
        // Replaces the previous navigator.
        mediaSessionConnector.setQueueNavigator(queueNavigator)


        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wait:audiobookservice")
        // A partial wake lock keeps the CPU running during playback, with a timeout of 8 × 60 × 60
        // × 1000 = 28,800,000 ms; release() frees it earlier.
        wakeLock?.acquire(8 * 60 * 60 * 1000L)

        // Tied to the service's lifecycle; when the background session becomes false, playback
        // pauses and the service releases itself and stops.
        SessionManager.getInstance().backgroundSessionActive.observe(this,Observer {
            if (!it){
                println("-----------=======BACKGROUND SESSION STOPPED======--------------")
                pausePlayback()
                release()
            }
        })
    }
    //endregion

    //region subclasses

    inner class LocalBinder : Binder() {
        val service: AudioBookPlayerService get() = this@AudioBookPlayerService
    }
    //endregion
}
