/*
 * Runs the audiobook player screen. When the view is created it wires the controls, watches the
 * session and the consumption deadline, and starts and binds the player service. The service
 * reports back through the AudioBookListener methods, which update the bit index, the navigation
 * buttons, the seek bar and the play icon. Calls on the service go through the binder, so they do
 * nothing until the connection delivers it and nothing after onDestroyView. The progress timer
 * runs only between onResume and onPause. The idle timer is restarted after a seek and after the
 * still-here prompt.
 */
package nl.torravio.wait.ui.audiobook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import io.paperdb.Book
import io.paperdb.Paper
import java.util.Timer
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.databinding.FragmentAudioBookBinding
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.literature.AudioBookBit
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.services.AudioBookListener
import nl.torravio.wait.services.AudioBookPlayerService
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus

/**
 * Plays an audiobook: its bits (chapters) are played by [AudioBookPlayerService], which this screen
 * binds to. Listening runs on reading time, so a consumption is started with the server, and the
 * session and payment walls show as in the other readers.
 */
class AudioBookFragment : Fragment(), AudioBookListener {
    val navArgs: AudioBookFragmentArgs by navArgs()
    /**
     * Holds the Lazy that viewModels returns rather than delegating to it, so the view model is
     * created only when .value is read.
     */
    val viewModel = viewModels<AudioBookViewModel>()

    var binding: FragmentAudioBookBinding? = null
    var playerBinder: AudioBookPlayerService.LocalBinder? = null
    /**
     * Read through the binder on each access, so it is null before binding completes and after
     * onDestroyView clears the binder; every use below is null-safe.
     */
    val service: AudioBookPlayerService? get() = playerBinder?.service

    var savedState: Bundle? = null
    var bits: List<AudioBookBit>? = null
    /**
     * Comes from the saved state in onCreate, is updated by onBitChanged and is written back in
     * onSaveInstanceState.
     */
    var currentBitIndex = 0
    /**
     * resumeConsumptionIfNeeded returns at once while this is false.
     */
    var needsConsumptionStart = false
    /**
     * True only between the start and the end of a drag on the seek bar.
     */
    var isSeeking = false

    /** Whether the player plays; consumption runs while it does. */
    val playingState = MutableLiveData<Boolean>()

    /** Where listening stopped, per book. */
    val bookPrefs: Book = Paper.book("audio_books")

    private val connection = AudioBookServiceConnection(this)
    /**
     * Records whether bindService succeeded, so onDestroyView unbinds only a connection that was
     * bound; unbindService throws for one that is not.
     */
    private var bound = false
    private var progressTimer: Timer? = null
    private var idleTimer: Timer? = null
    /**
     * Keeps the last timeout event until the session ends, then goes to the session wall and is
     * cleared.
     */
    private var timeoutType: SessionManager.TimeoutType? = null
    /**
     * Makes the saved-position restore in onBitPrepared happen at most once per fragment instance.
     */
    private var progressRestored = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
        savedInstanceState?.let { currentBitIndex = it.getInt("current_bit", 0) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentAudioBookBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        WaitUtil.trackEvent("Audiobook opened", mapOf("name" to navArgs.literatureItem.name, "id" to navArgs.literatureItem.id))
        view.post(PlaybackEventPoster(view))

        binding?.titleText?.text = navArgs.literatureItem.name
        binding?.playButton?.setOnClickListener(PlayToggleClickListener(this, 0))
        binding?.previousButton?.setOnClickListener(PreviousBitClickListener(this, 0))
        binding?.forwardButton?.setOnClickListener(SeekForwardClickListener(this, 0))
        binding?.stopButton?.setOnClickListener(StopClickListener(this, 0))
        binding?.contentsButton?.setOnClickListener(ContentsClickListener(this, 0))
        binding?.progressBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Only drags update the time text here; progress set by code leaves it as it is.
                if (fromUser) updateProgressText(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Seek bar values are milliseconds, because onBitUpdated sets max to seconds ×
                // 1000. For a 90 s bit, max is 90000, and releasing at the middle seeks to 45000.
                service?.seekToPosition(seekBar.progress.toLong())
                isSeeking = false
                // A seek counts as activity, so the ten-minute still-here countdown starts over.
                scheduleIdleTimer()
            }
        })

        SessionManager.getInstance().timeoutEventsView.observe(viewLifecycleOwner) { timeoutType = it }
        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) { active ->
            if (!active) {
                // Playback pauses before the wall is posted, so audio never plays behind it.
                service?.pausePlayback()
                EventBus.getDefault().post(ConfirmDialogArgs(
                    SessionWallDialogFragment.newInstance(timeoutType, LiteratureType.AUDIO_BOOK, null),
                    OnResumeDialogClick(this)))
                // Cleared so a later wall without a new timeout event gets null.
                timeoutType = null
            }
        }
        ConsumptionManager.getInstance().deadlineReached.observe(viewLifecycleOwner) { reached ->
            if (reached) {
                // The deadline pauses playback before the payment wall, the same way the end of a
                // session does.
                service?.pausePlayback()
                EventBus.getDefault().post(ConfirmDialogArgs(PaymentWallDialogFragment(), paymentWallListener()))
            }
        }

        // The service outlives this screen: it is started, then bound; binding hands it the player.
        val context = requireContext()
        val intent = Intent(context, AudioBookPlayerService::class.java)
        // Starting the service before binding keeps it alive after unbindService; BIND_AUTO_CREATE
        // creates it if it is not running yet.
        context.startService(intent)
        bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE)

        updateNavigationButtons()
        scheduleIdleTimer()
    }

    override fun onResume() {
        super.onResume()
        // Ticks at once and then every 500 ms on the Timer's own thread. A new Timer is made on
        // each resume, because a cancelled Timer cannot be scheduled again.
        progressTimer = Timer().apply { schedule(UiUpdateTask(this@AudioBookFragment), 0L, 500L) }
    }

    override fun onPause() {
        super.onPause()
        progressTimer?.cancel()
        progressTimer = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("current_bit", currentBitIndex)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this, the still-here prompt could fire after the view is gone. The progress
        // timer was already stopped in onPause.
        idleTimer?.cancel()
        // Unhooks this fragment so the service stops calling into a screen without views.
        service?.callback = null
        if (bound) context?.unbindService(connection)
        bound = false
        playerBinder = null
        EventBus.getDefault().post(ShowActionArgs(true))
        binding = null
    }

    /** Closes the book when the payment wall leaves the deadline passed, else starts listening again. */
    fun paymentWallListener(): (android.content.DialogInterface) -> Unit = ConsumptionDialogClick(this)

    fun fetchAudioBookBitsCallback(): Observer<List<AudioBookBit>> = FunctionObserver(FetchAudioBookBitsCallback(this))

    /** Previous is possible past the first bit; nothing moves while an ad plays. */
    fun updateNavigationButtons() {
        // With no service, isLocked reads as null, which counts as unlocked. At index 0 Previous
        // is disabled; at index 1 it is enabled unless an ad locks the player.
        binding?.previousButton?.isEnabled = currentBitIndex > 0 && service?.isLocked != true
        binding?.forwardButton?.isEnabled = service?.isLocked != true
        // getOrNull clears the title when bits are not loaded yet or the index is past the list.
        binding?.bitTitle?.text = bits?.getOrNull(currentBitIndex)?.name
    }

    /** The still-here prompt shows after ten minutes without a touch on the player. */
    fun scheduleIdleTimer() {
        // Cancelling first keeps at most one prompt pending.
        idleTimer?.cancel()
        idleTimer = Timer().apply {
            schedule(object : java.util.TimerTask() {
                override fun run() {
                    // TimerTask runs off the main thread, so the dialog goes to the UI thread. The
                    // activity is read again there because the fragment may have detached in the
                    // meantime.
                    activity?.runOnUiThread {
                        val activity = activity ?: return@runOnUiThread
                        // One choice pauses playback and runs ResumedLaunchAction; the other
                        // starts another ten minutes.
                        WaitUtil.showAreYouStillHereDialog(activity, {
                            service?.pausePlayback()
                            ResumedLaunchAction(this@AudioBookFragment).invoke()
                        }, {
                            scheduleIdleTimer()
                        }, LiteratureType.AUDIO_BOOK)
                    }
                }
            }, 1000L * 60 * 10)
        }
    }

    fun updateProgressText(progressMs: Int) {
        // 0 until onBitUpdated sets a bit's length, which shows a total of 0:00.
        val duration = binding?.progressBar?.max ?: 0
        binding?.progressText?.text = getString(R.string.audio_book_progress, formatTime(progressMs), formatTime(duration))
    }

    private fun formatTime(ms: Int): String {
        // Negative values become 0. For example, 125000 ms is 125 s, shown as "2:05".
        val seconds = ms.coerceAtLeast(0) / 1000
        return "%d:%02d".format(seconds / 60, seconds % 60)
    }

    /** Called every half second by [UiUpdateTask]: the seek bar follows the player. */
    fun toggleSeekBarUpdate(flag: Int) {
        // lifecycleScope launches on the main dispatcher, so the poll may touch views even though
        // the timer thread calls this method.
        lifecycleScope.launch { pollPlaybackProgress() }
    }

    /** After the session wall: listening goes on when a consumption was running. */
    fun resumeConsumptionIfNeeded() {
        if (!needsConsumptionStart) return
        // An existing consumption is recovered; otherwise a new one is started.
        if (ConsumptionManager.getInstance().hasConsumption) {
            ConsumptionManager.getInstance().recoverConsumptionHeadless()
        } else {
            lifecycleScope.launch { startConsumption() }
        }
    }

    /** The session wall closed without a session: the book closes, unless a session came back. */
    suspend fun resumeConsumptionNow() {
        if (SessionManager.getInstance().sessionActive.value == true) resumeConsumptionIfNeeded()
        else ResumedLaunchAction(this).invoke()
    }

    override fun onBitLoading() {
        binding?.loadingIndicator?.visibility = View.VISIBLE
    }

    override fun onBitChanged(index: Int, bit: AudioBookBit) {
        currentBitIndex = index
        updateNavigationButtons()
    }

    override fun onBitPrepared() {
        binding?.loadingIndicator?.visibility = View.GONE
        // The first bit prepared after opening continues where listening stopped last time.
        if (progressRestored) return
        progressRestored = true
        val bookId = navArgs.literatureItem.id
        // Keys are per book id, and the default of -1 never equals an index. If bit 2 was saved
        // with 30000 ms and bit 2 is the first bit prepared, playback seeks to 30000. If another
        // bit is prepared first, the flag is already set and the saved position is skipped.
        if (bookPrefs.read("audio_book_bit_$bookId", -1) == currentBitIndex) {
            val progress: Long = bookPrefs.read("audio_book_progress_$bookId", 0L) ?: 0L
            if (progress > 0) service?.seekToPosition(progress)
        }
    }

    override fun onPlaybackStarted() {
        playingState.value = true
        lifecycleScope.launch { setPlayIconWhenResumed(true) }
    }

    override fun onPlaybackPaused() {
        playingState.value = false
        lifecycleScope.launch { setPlayIconWhenResumed(false) }
    }

    override fun onPlaybackStateChanged(state: Int) {
        updateNavigationButtons()
    }

    /** An ad break began: the player is locked until it ends. */
    override fun onAdBreakStarted() {
        updateNavigationButtons()
    }

    /** The ad break ended. */
    override fun onAdBreakEnded() {
        updateNavigationButtons()
    }

    /**
     * The service's other callback names reuse the handlers above.
     */
    override fun onPause2() = onPlaybackPaused()

    override fun onPlay() = onPlaybackStarted()

    override fun onSeek(id: Int) = updateNavigationButtons()

    override fun onNext() = updateNavigationButtons()

    override fun onPrevious() = updateNavigationButtons()

    override fun onBitUpdated(bitDurationSeconds: Int, currentBit: AudioBookBit) {
        // Seconds become milliseconds, so seek bar values, seekToPosition and formatTime all use
        // the same unit.
        binding?.progressBar?.max = bitDurationSeconds * 1000
        binding?.bitTitle?.text = currentBit.name
    }
}
