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

import androidx.lifecycle.CoroutineLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.bugsnag.android.j_2
import com.google.android.exoplayer2.g1_2
import com.google.android.exoplayer2.k1_2
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.q_2
import com.google.android.exoplayer2.r_2
import com.google.android.exoplayer2.s_2
import com.google.android.exoplayer2.u0_2
import com.google.android.exoplayer2.x1_2
import com.google.android.exoplayer2.z_2

import j7.i_2

import k7.e_2

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import l7.m

import m7.c0_2

import coil.request.g_2
import coil.request.n_2

import nl.torravio.wait.R
import nl.torravio.wait.activities.MainActivity
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.AudioBookBitUrl
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.ui.audiobook.AudioBookViewModel

import x0.j0_2

/**
 * Foreground service that plays a list of audiobook bits through one player and stops itself when
 * the background session ends.
 */
class AudioBookPlayerService : BaseLocationService(), x1_2.c_2 {

    //region player configuration
    private val exoPlayer: g1_2  by lazy {
        val bandwidthMeterBuilder = m.a_2(this)
        val loadControl = m(
            bandwidthMeterBuilder.a,
            bandwidthMeterBuilder.b,
            bandwidthMeterBuilder.c,
            bandwidthMeterBuilder.d,
            bandwidthMeterBuilder.e
        )

        val trackSelectorSupplier = q_2(i_2(this, j7.a_2.b_2()))
        val extractorsFactory = r_2(loadControl)

        val defaultRenderersFactory = k_2()
        val extensionRenderMode = s_2(defaultRenderersFactory)
        val rendersBuilder = z_2(this)
        // The builder may only be changed until it has been built
        m7.a_2.d(!rendersBuilder.s)
        rendersBuilder.e = trackSelectorSupplier
        m7.a_2.d(!rendersBuilder.s)
        rendersBuilder.g = extractorsFactory
        m7.a_2.d(!rendersBuilder.s)
        rendersBuilder.f = extensionRenderMode
        m7.a_2.d(!rendersBuilder.s)
        rendersBuilder.s = true

        val baseExoPlayer = u0_2(rendersBuilder)
        // Registers this service as the player listener so the state and play-when-ready callbacks
        // below fire.
        baseExoPlayer.J(this)
        // The player starts paused, so nothing plays until startPlaybackIfAllowed sets
        // playWhenReady.
        baseExoPlayer.m(false)

        SeekablePlayer(baseExoPlayer)
    }

    var bits: List<AudioBookBit>? = null
    var currentBitIndex = 0

    var currentBitData: CoroutineLiveData<AudioBookBitUrl>? = null
    private val audioBookViewModel : AudioBookViewModel by lazy {
        AudioBookViewModel()
    }

    inner class SeekablePlayer(basePlayer: u0_2):g1_2(basePlayer){
        override fun k() {
            val currentMs = exoPlayer.currentPosition
            // Rewinds 30 seconds, clamped at zero: at 12000 ms it goes to 0, at 45000 ms to 15000.
            val nextMs = Math.max(currentMs - 30000, 0L)
            seekToPosition(nextMs)
        }

        override fun v() {
            val currentMs = exoPlayer.currentPosition
            val maxMs = exoPlayer.duration
            // Skips 30 seconds forward, clamped to the duration: at 100000 ms with a duration of
            // 110000 it goes to 110000.
            val nextMs = Math.min(currentMs + 30000, maxMs)
            seekToPosition(nextMs)
        }

        override fun seekTo(positionMs: Long) {
            // Seeks are dropped while isLocked is set, including those from the session and the
            // notification.
            if (isLocked) return
            super.seekTo(positionMs)
        }

        override fun m(playWhenReady: Boolean) {
            super.m(playWhenReady)
        }

        override fun q(commandCode: Int): Boolean {
            // Commands 11 and 12 are always reported available and 3, 14 and 15 never are; the
            // rest defer to the base player.
            if (commandCode == 11 || commandCode == 12) return true;
            if (commandCode == 3 ||
                    commandCode == 14 ||
                    commandCode == 15) return false;

            return super.q(commandCode)
        }
    }

    fun seekToPosition(position: Long) {
        if (isLocked) return
        exoPlayer.seekTo(position)
    }
    //endregion

    //region variables
    private var isForegroundStarted = false
    private var isLocked = false

    private var isBitSwitching =false

    companion object {
        const val zero = 0
    }

    /**
     * Also used as the media session tag.
     */
    private val channelId = "playback_channel"
    private val notificationId = 2 // Any number greater than 0
    private var largeIcon: Bitmap? = null
    private var itemName = "";
    private var bitName = ""
    private var notificationManager: e_2? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var initialized = false

    private var callback: AudioBookListener? = null
    //endregion

    //region media functionality
    private val mediaSession by lazy {
        MediaSessionCompat(application.applicationContext, channelId).also {
            it.isActive = true
        }
    }

    private val mediaSessionConnector by lazy {
        c6.a_2(mediaSession)
    }

    private val imaService: AudioAdsManager by lazy {
        AudioAdsManager(this@AudioBookPlayerService, this@AudioBookPlayerService)
    }

    fun playBit(bit: AudioBookBit){
        // With no bits list the index falls back to 0.
        currentBitIndex = bits?.indexOf(bit) ?: 0;
        callback?.onBitLoading()
        // Set before loading so an ended state from the previous bit does not auto-advance;
        // cleared once the new url arrives.
        isBitSwitching = true

        bitName = bit.name
        updateMetadata()

        callback?.onBitChanged(currentBitIndex, bit)

        // Drops the previous bit's observer so a late url for an older bit cannot replace the
        // current one.
        currentBitData?.removeObservers(this)
        currentBitData = audioBookViewModel.getBitUrl(bit)
        // Runs once per emitted url: loads it, prepares, and starts only if the background session
        // is active.
        currentBitData?.observe(this, Observer {
            exoPlayer.y(k1_2.a_2().apply { b = Uri.parse(it.url) }.a()
            )
            exoPlayer.prepare()

            startPlaybackIfAllowed()

            callback?.onBitPrepared()

            isBitSwitching =false
            println("Starting bit ${bit.id}")
            audioBookViewModel.turnBit(bit).observe(this,Observer {
                println("turned bit")
            })
        })



    }

    fun playNext(){
        if (isLocked) return
        // Does nothing while locked or before setContent has supplied bits.
        bits?.let { bits ->
            resetPlayback()
            // Clamped to the last index: with 5 bits at index 4 it stays 4 and the last bit is
            // played again.
            currentBitIndex =  Math.min(bits.size - 1,currentBitIndex + 1)
            playBit(bits[currentBitIndex])
        }
    }

    fun pausePlayback(){
        exoPlayer.m(false)
        callback?.onPlaybackPaused()
    }

    override fun w() {
    }

    override fun Z(reason: Int, playWhenReady: Boolean) {
        if (playWhenReady) {
            callback?.onPlaybackStarted()
        } else {
            callback?.onPlaybackPaused()
        }
    }

    /**
     * States 1 to 4 are idle, buffering, ready and ended; each refreshes the notification.
     */
    override fun d(playbackState: Int) {
        when (playbackState) {
            1 -> println("ExoPlayer.STATE_IDLE")
            2 -> {
                println("ExoPlayer.STATE_BUFFERING")
                notificationManager?.b()
            }
            3 -> {
                println("ExoPlayer.STATE_READY")
                notificationManager?.b()
            }
            4 -> {
                println("ExoPlayer.STATE_ENDED")
                notificationManager?.b()
                // At the end of a bit, moves to the next one, or rewinds and pauses after the
                // last.
                if (!isBitSwitching) {
                    bits?.let { bits ->
                        if (currentBitIndex < bits.size - 1) playNext() else resetPlayback()
                    }
                }
            }
        }
        callback?.onPlaybackStateChanged(playbackState)
    }


    fun startPlaybackIfAllowed(){
        // A null session value counts as inactive.
        if(SessionManager.getInstance().backgroundSessionActive.value == true) {
            exoPlayer.m(true)
            callback?.onPlaybackStarted()
        }
    }

    fun setContent(literatureItem: LiteratureItem, bits: List<AudioBookBit>){
        this.bits = bits
        itemName = literatureItem.name

        val photoUrl = literatureItem.photo;
        applicationContext?.let { context ->
            lifecycleScope.launch {
                try{
                    val loader = coil.a_2.o(context)
                    val request = g_2.a_2(context)
                        .apply {
                            c = photoUrl
                            r = false
                        }
                        .a()
                    val result = (loader.c(request))
                    // A result that is not a bitmap success throws here and is caught below.
                    val bitmap = ((result as n_2).a as BitmapDrawable).bitmap

                    withContext(Dispatchers.Main) {
                        largeIcon = bitmap
                    }
                } catch(e: Exception){
                    println(e.message)
                }
            }
        }

        // Runs before the cover arrives; the metadata carries only the item and bit names.
        updateMetadata()
    }

    fun resetPlayback(){
        // Rewinds to the start before pausing, so a later play begins at zero.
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
        super.onBind(intent)
        return LocalBinder()
    }

    override fun onCreate() {
        super.onCreate()
        setupMediaNotification()
    }

    override fun onDestroy() {
        // The player is stopped and released before the service gives up foreground, and the
        // session is released last.
        exoPlayer.stop()
        exoPlayer.release()
        release()

        mediaSession.release()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            val result = super.onStartCommand(intent, flags, startId)
            setupMediaNotification()
            // The location client is started only once per service instance, although
            // onStartCommand can run many times.
            if (!initialized) {
                initialized = true

                val client = locationClient
                    ?: throw IllegalStateException("locationManager is null. Make sure you call super.onStartCommand before attempting to getLocation")
                client.c()
            }
            return result
        } catch (e: Exception) {
            e.printStackTrace()
            j_2.c(e)
            // On failure the service still asks to be restarted; targets below SDK 5 get the
            // compatibility constant.
            return if (applicationInfo.targetSdkVersion < 5) START_STICKY_COMPATIBILITY else START_STICKY
        }
    }

    //endregion

    //region private functions
    fun release(){
        println("Service stop")
        callback = null
        // Ensures a notification manager exists before stopping.
        if (notificationManager == null) setupMediaNotification()
        // Posts a minimal ongoing notification so the service has entered foreground once before
        // it leaves it.
        if (!isForegroundStarted) {
            println("Panic, start foreground")
            val channelId = channelId
            val notificationBuilder = x0.s_2(this, channelId)
            notificationBuilder.c(Notification.FLAG_ONGOING_EVENT, true)
            notificationBuilder.s = Notification.CATEGORY_SERVICE
            val notification = notificationBuilder.a()
            startForeground(notificationId, notification)
            isForegroundStarted = true
        }
        // Released once and cleared, so a second release() skips it.
        if (wakeLock != null) wakeLock!!.release()
        wakeLock = null
        // From API 24 stopForeground takes a flag; older versions take a boolean.
        if (Build.VERSION.SDK_INT >= 24) j0_2.a(
            this,
            STOP_FOREGROUND_REMOVE
        ) else stopForeground(true)
        (getSystemService(NOTIFICATION_SERVICE) as? NotificationManager)?.cancel(notificationId)
        stopSelf()
    }

    @SuppressLint("InvalidWakeLockTag")
    fun setupMediaNotification() {
        // Only the first call builds the notification; later calls from onStartCommand or
        // release() return here.
        if (notificationManager != null) return
        val channelId = channelId
        val notificationId = notificationId

        // The notification id must be greater than zero.
        m7.a_2.b(notificationId > 0)

        val controlPauseIcon = R.drawable.exo_notification_pause
        val controlPlayIcon = R.drawable.exo_notification_play
        val controlNextIcon = R.drawable.exo_notification_next
        val controlPreviousIcon = R.drawable.exo_notification_previous
        val controlStopIcon = R.drawable.exo_notification_stop
        val smallIcon = R.drawable.exo_notification_small_icon
        val forwardIcon = R.drawable.exo_notification_fastforward
        val backIcon = R.drawable.exo_notification_rewind

        val mediaDescriptionAdapter: e_2.b_2 = object : e_2.b_2 {

            override fun a(player: x1_2, callback: e_2.a_2): Bitmap? {
                return largeIcon
            }

            override fun b(player: x1_2): PendingIntent? {
                // Open the main activity when the notification is tapped
                val contentIntent = Intent(this@AudioBookPlayerService, MainActivity::class.java)
                return PendingIntent.getActivity(
                    this@AudioBookPlayerService,
                    0,
                    contentIntent,
                    if (c0_2.a >= 23)
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    else
                        PendingIntent.FLAG_UPDATE_CURRENT
                )
            }

            override fun c(player: x1_2): CharSequence? {
                return itemName
            }

            override fun d() {}

            override fun e(player: x1_2): CharSequence? {
                return bitName
            }
        }

        val notificationListener: e_2.d_2 =
            object : e_2.d_2 {
                override fun a(notification: Notification, ongoing: Boolean) {
                    // An ongoing notification keeps the service in foreground; otherwise
                    // foreground ends but the notification stays.
                    if (ongoing) {
                        startForeground(notificationId, notification)
                        isForegroundStarted = true
                        println("Entered foreground");
                    } else {
                        stopForeground(false)
                    }
                }

                override fun b() {
                    stopSelf()
                    stopForeground(true)
                    pausePlayback()
                }
            }

        m7.s_2.a(
            this,
            channelId,
            R.string.app_name,
            NotificationManager.IMPORTANCE_LOW
        )

        notificationManager =
            e_2(
                this, channelId, notificationId, mediaDescriptionAdapter, notificationListener,
                smallIcon, controlPlayIcon, controlPauseIcon, controlStopIcon,
                backIcon, forwardIcon, controlPreviousIcon, controlNextIcon
            )

        // Every changed notification setting refreshes the notification
        notificationManager?.apply {
            if (G != 0) {
                G = 0
                b()
            }
        }
        notificationManager?.apply {
            val sessionToken = mediaSession.sessionToken
            if (!c0_2.a(t, sessionToken)) {
                t = sessionToken
                b()
            }
        }
        notificationManager?.apply {
            if (E != R.drawable.wait_logo) {
                E = R.drawable.wait_logo
                b()
            }
        }
        notificationManager?.apply {
            if (!H) {
                H = true
                b()
            }
        }
        notificationManager?.apply {
            if (!C) {
                C = true
                b()
            }
        }
        notificationManager?.apply {
            val color = y0.a_2.b(this@AudioBookPlayerService, R.color.colorBackground)
            if (D != color) {
                D = color
                b()
            }
        }
        notificationManager?.apply {
            if (v) {
                v = false
                b()
            }
        }
        notificationManager?.apply {
            if (u) {
                u = false
                b()
            }
        }
        notificationManager?.apply {
            if (x) {
                x = false
                b()
            }
        }
        notificationManager?.apply {
            if (w) {
                w = false
                b()
            }
        }
        // Attach the player to the notification
        notificationManager?.apply {
            val player = exoPlayer
            // Must run on the main thread, and the player must use the main looper.
            m7.a_2.d(Looper.myLooper() == Looper.getMainLooper())
            m7.a_2.b(player.u() == Looper.getMainLooper())
            val previousPlayer = q
            // Moves the listener from any previous player to this one; message 0 is queued only if
            // not already pending, so repeated attaches do not pile up.
            if (previousPlayer !== player) {
                val playerListener = i
                previousPlayer?.i(playerListener)
                q = player
                player.J(playerListener)
                if (!f.hasMessages(0)) {
                    f.sendEmptyMessage(0)
                }
            }
        }

        // Attach the player to the media session
        mediaSessionConnector.apply {
            val player = exoPlayer
            // The player's looper must match the connector's.
            m7.a_2.b(player.u() == b)
            val previousPlayer = i
            previousPlayer?.i(c)
            i = player
            player.J(c)
            d()
            c()
        }

        val queueNavigator =
            object : c6.b_2(mediaSession) {
                override fun i(player: x1_2): MediaDescriptionCompat {
                    return MediaDescriptionCompat.Builder()
                        .setTitle(bitName)
                        .setDescription(itemName)
                        .setIconBitmap(largeIcon)
                        .build()
                }
            }
        mediaSessionConnector.apply {
            val previousNavigator = j
            // Replaces the previous navigator in the list without adding duplicates.
            if (previousNavigator !== queueNavigator) {
                if (previousNavigator != null) d.remove(previousNavigator)
                j = queueNavigator
                if (!d.contains(queueNavigator)) d.add(queueNavigator)
            }
        }


        val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wait:audiobookservice")
        // Timed lock of 8 * 60 * 60 * 1000 = 28,800,000 ms, so it lapses after eight hours even if
        // release() never runs.
        wakeLock?.acquire(8 * 60 * 60 * 1000L)

        // When the background session turns false, playback pauses and the service releases and
        // stops itself.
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

    inner class LocalBinder : Binder()
    //endregion
}
