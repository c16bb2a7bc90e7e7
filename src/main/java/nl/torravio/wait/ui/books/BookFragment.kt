/*
 * Runs a book reader screen: it hosts a child EpubFragment, ties the fragment lifecycle to
 * consumption tracking in ConsumptionManager, and turns session and deadline events into dialogs
 * posted over EventBus. onCreateView builds the binding and reuses or adds the EpubFragment.
 * onViewCreated then wires window insets, FLAG_SECURE, the one-time tutorial spotlight and the
 * LiveData observers, and either restores or starts consumption. onPause stops consumption and
 * onResume restarts or recovers it, depending on restoring. A still-here timer is restarted on
 * resume, on view creation and on every page change.
 */
package nl.torravio.wait.ui.books

import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import nl.torravio.wait.databinding.FragmentBookFragmentBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.takusemba.spotlight.Spotlight
import com.takusemba.spotlight.Target
import org.greenrobot.eventbus.EventBus
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import io.paperdb.Paper
import java.util.Timer
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.modules.MultiActionClickListener
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.DevFlags
import nl.torravio.wait.util.WindowInsetsStore
import nl.torravio.wait.util.dpToPx
import com.takusemba.spotlight.shape.Circle

class BookFragment : Fragment() {
    val args: BookFragmentArgs by navArgs()
    val viewModel: BookViewModel by viewModels()

    /**
     * Set in onCreateView. Every use goes through ?., so calls made before it is set do nothing.
     */
    var bookBinding: FragmentBookFragmentBinding? = null
    var epubFragment: EpubFragment? = null
    var spotlight: Spotlight? = null
    /**
     * True from onSaveInstanceState until the next onResume. onDestroy reads it to decide whether
     * to clear FLAG_SECURE.
     */
    private var savedState = false
    var consumptionActive = false
    /**
     * Last value from timeoutEventsView. It is handed to the session wall when the session ends,
     * then reset to null so a later wall does not reuse it.
     */
    private var timeoutType: SessionManager.TimeoutType? = null
    /**
     * Set in onViewCreated when saved state exists and ConsumptionManager already has a
     * consumption. It makes onResume recover the consumption instead of starting a new one.
     */
    var restoring = false

    private var stillHereTimer: Timer? = null
    private var stillHereJob: Job? = null

    companion object {
        const val NO_REQUEST = 0

        // Builds a spotlight target centred on the given button, with the given layout as overlay.
        @JvmStatic
        fun createTarget(fragment: BookFragment, button: ImageButton, layoutRes: Int, radius: Float): Target? {
            val shape = Circle(radius)
            // Returns null when the fragment is detached or its root view is not a ViewGroup, so
            // callers must handle a missing target.
            val context = fragment.context ?: return null
            val group = fragment.view as? ViewGroup ?: return null
            val inflater = LayoutInflater.from(context)
            val location = IntArray(2)
            val rect = Rect()
            // The drawing rect is in the button's own coordinates, and the offset call moves it
            // into the root view's coordinates. For example, a 48x48 button placed at (100, 200)
            // gives the rect (100, 200, 148, 248) and the anchor (124, 224).
            button.getDrawingRect(rect)
            group.offsetDescendantRectToMyCoords(button, rect)
            location[0] = rect.centerX()
            location[1] = rect.centerY()
            val container = FrameLayout(context)
            // inflate with a root attaches the layout to container and returns container, so the
            // click listener below covers the whole overlay.
            val overlay = inflater.inflate(layoutRes, container)
            overlay.setOnClickListener(MultiActionClickListener(fragment, 1))
            return Target.Builder()
                .setAnchor(PointF(location[0].toFloat(), location[1].toFloat()))
                .setShape(shape)
                .setOverlay(overlay)
                .build()
        }
    }

    fun resetStillHereTimer() {
        // Cancelling the pending job folds rapid calls, such as fast page turns, into a single
        // timer restart.
        stillHereJob?.cancel()

        // After 100 ms the old Timer is cancelled and replaced. StillHereTimerTask therefore runs
        // only once 600000 ms pass with no further reset, and it runs on the Timer's own thread,
        // not the main thread.
        stillHereJob = lifecycleScope.launch {
            delay(100)
            stillHereTimer?.cancel()
            stillHereTimer = Timer()
            // 10 minutes
            stillHereTimer?.schedule(StillHereTimerTask(this@BookFragment), 600000L)
        }
    }

    private var wifiTimeoutShown = false

    /** Tells the reader once that the book downloads slowly over this connection. */
    fun onWifiTimeout() {
        val context = context ?: return
        // The flag belongs to this fragment instance, so the dialog appears at most once per
        // instance however often the timeout fires.
        if (wifiTimeoutShown) return
        wifiTimeoutShown = true
        MaterialDialog(context).show {
            title(R.string.reader_slow_connection_title)
            message(R.string.reader_slow_connection_message)
            positiveButton(R.string.reader_slow_connection_wait, click = WifiTimeoutDismissFirst)
            negativeButton(R.string.reader_slow_connection_close, click = WifiTimeoutDismissSecond)
        }
    }

    fun startConsumption() {
        lifecycleScope.launch {
            // loadConsumption runs on the IO dispatcher inside lifecycleScope, so it is cancelled
            // when the fragment is destroyed.
            withContext(Dispatchers.IO) {
                loadConsumption()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_book_fragment, container, false)
        bookBinding = FragmentBookFragmentBinding.bind(view)
        // After recreation the child manager has already restored the EpubFragment, and finding it
        // by id avoids adding a second one. A new fragment is made the primary navigation
        // fragment, so back navigation is offered to it first.
        val epubFragment = childFragmentManager.findFragmentById(R.id.epubViewContainer) as? EpubFragment
            ?: EpubFragment().also { newFragment ->
                childFragmentManager.commit {
                    add(R.id.epubViewContainer, newFragment)
                    setPrimaryNavigationFragment(newFragment)
                }
            }
        // Every page change restarts the still-here timer.
        epubFragment.pageChangeCallback = ResetStillHereTimerReference(this)
        this.epubFragment = epubFragment
        return bookBinding?.root
    }

    override fun onDestroy() {
        super.onDestroy()

        // savedState is set in onSaveInstanceState and cleared on resume. If the fragment is destroyed after its
        // state was saved, FLAG_SECURE stays on the window. It is cleared only on a destroy that
        // follows no save.
        if (!savedState) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Undoes the ShowActionArgs(false) posted in onViewCreated.
        EventBus.getDefault().post(ShowActionArgs(true))
        spotlight?.finish()
        stillHereTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()

        // Stops only when a consumption is running. onResume starts it again.
        if (consumptionActive)
            ConsumptionManager.getInstance().stopConsumptionHeadless()
    }

    override fun onResume() {
        super.onResume()
        // A resume means the saved state no longer applies, so a later destroy may clear
        // FLAG_SECURE.
        savedState = false

        // In the restoring case the existing consumption is recovered, so no second one is loaded.
        if (consumptionActive) {
            if (!restoring) {
                startConsumption()
            } else {
                ConsumptionManager.getInstance().recoverConsumptionHeadless()
            }
        }
        resetStillHereTimer()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super, so the flag is already true for anything that follows the save.
        savedState = true
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When there is no publisher, toString() on the null id sends the text "null", while
        // publisher_name is sent as a real null.
        WaitUtil.trackEvent(
            "Book opened",
            mapOf("name" to args.literatureItem.name,
                "id" to args.literatureItem.id,
                "publisher_id" to args.literatureItem.publisher?.data?.id.toString(),
                "publisher_name" to args.literatureItem.publisher?.data?.name))

        // Each insets emission sets only the top margin, to the status bar inset plus a fixed dp
        // offset, and keeps the other margins. For example, an inset of 63 plus dpToPx(16) = 42
        // gives a top margin of 105.
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) { windowInsets ->
            bookBinding?.headerContainer?.let { headerContainer ->
                val params = headerContainer.layoutParams as MarginLayoutParams
                params.setMargins(params.leftMargin, windowInsets.systemWindowInsetTop + dpToPx(16), params.rightMargin, params.bottomMargin)
                headerContainer.layoutParams = params
            }
            bookBinding?.closableHeader?.let { closableHeader ->
                val params = closableHeader.layoutParams as MarginLayoutParams
                params.setMargins(params.leftMargin, windowInsets.systemWindowInsetTop + dpToPx(8), params.rightMargin, params.bottomMargin)
                closableHeader.layoutParams = params
            }
            bookBinding?.fontSizeViewContainer?.let { fontSizeViewContainer ->
                val params = fontSizeViewContainer.layoutParams as MarginLayoutParams
                params.setMargins(params.leftMargin, windowInsets.systemWindowInsetTop + dpToPx(14), params.rightMargin, params.bottomMargin)
                fontSizeViewContainer.layoutParams = params
            }
        }

        // While the flag is on, the window content cannot be captured in screenshots. It is
        // cleared in onDestroy.
        if (DevFlags.secureScreens) {
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }

        EventBus.getDefault().post(ShowActionArgs(false))
        bookBinding?.closableHeader?.setOnClickListener(BookContentsClickListener(this))

        // The header appears once chapters exist. The tutorial waits for the next pre-draw, so the
        // button positions that createTarget measures are already laid out.
        epubFragment?.chapters?.observe(viewLifecycleOwner) {
            if (it.isNotEmpty()) {
                bookBinding?.closableHeader?.visibility = View.VISIBLE
                val book = Paper.book()
                val fragmentActivity = activity
                if (fragmentActivity != null) {
                    val fragmentView = this@BookFragment.view
                    if (fragmentView != null) {
                        // A missing "book_tutorial" key reads as false, so the tutorial runs until
                        // something stores true.
                        if (!book.read("book_tutorial", false)!!) {
                            OneShotPreDrawListener.add(fragmentView, TutorialSpotlightRunnable(fragmentView, book, this@BookFragment, fragmentActivity))
                        }
                    }
                }
            }
        }
        val sessionManager = SessionManager.getInstance()
        // Only records the timeout kind. The session observer below consumes it.
        sessionManager.timeoutEventsView.observe(viewLifecycleOwner) {
            timeoutType = it
        }
        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) {
            // When the session ends, the session wall is posted with the last timeout kind.
            if (!it) {
                EventBus.getDefault().post(
                    ConfirmDialogArgs(
                        SessionWallDialogFragment.newInstance(
                            timeoutType,
                            LiteratureType.BOOK,
                            null
                        ),
                        contentCreditListener(this))
                )
                timeoutType = null
            }
        }
        ConsumptionManager.getInstance().deadlineReached.observe(viewLifecycleOwner) {
            // A true value puts the payment wall on screen through the EventBus.
            if (it) {
                EventBus.getDefault().post(
                    ConfirmDialogArgs(
                        PaymentWallDialogFragment(),
                        DeadlineDialogListener(this))
                )
            }
        }
        // On recreation with an existing consumption, the epub is downloaded again and restoring
        // is set. Otherwise a fresh consumption starts.
        if (savedInstanceState != null && ConsumptionManager.getInstance().hasConsumption) {
            restoring = true
            lifecycleScope.launch {
                DownloadEpubAction(this@BookFragment).run()
            }
        } else {
            startConsumption()
        }
        // Tapping the font size container pops this screen off the back stack.
        bookBinding?.fontSizeContainer?.setOnClickListener {
            findNavController().popBackStack()
        }
        bookBinding?.smallerFont?.setOnClickListener(BookActionClickListener(this, 0))
        // The stored font size is mapped linearly onto the seek bar, from 0.2 at 0 to 3.0 at max.
        // For example, max 100 and size 1.0 give 100 × 0.8 / 2.8 ≈ 28.57, which rounds to 29. The
        // -0.0 and +0.0 do not change the value.
        bookBinding?.seekBarFontSize?.progress = ((bookBinding?.seekBarFontSize?.max?.toDouble() ?: 0.0) - 0.0).times((WaitUtil.getReadFontSize() - 0.2).div(2.8)).plus(0.0).roundToInt()
        bookBinding?.seekBarFontSize?.setOnSeekBarChangeListener(SeekBarProgressListener())
        bookBinding?.ihaBanner?.setModel(WaitBannerAd())
        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                // A null spreadId value becomes the text "null" through toString().
                viewModel.loadBookAd(LiteratureType.BOOK, viewModel.spreadId.value.toString())
            }
        }
        // Starts the first still-here countdown for the new view.
        resetStillHereTimer()
    }
}
