/*
 * Shows a magazine as swipeable PDF pages, with a thumbnail strip, a seek bar, an optional text
 * view kept in step, and walls for sessions and paid reading. Pages arrive in numbered batches
 * from the view model: each batch the observer sees is merged with the others, sorted by page
 * number, pushed to both adapters, and followed by a request for the next batch until the
 * pagination says the last one is in. The reading position is saved per iteration and offered back
 * once on a fresh start. A restored position is held in pendingPage until the first batch lands.
 * onCreate registers with EventBus and reads that position, onCreateView binds the layout, and
 * onViewCreated wires every listener before it starts loading.
 */
package nl.torravio.wait.ui.magazine

import android.animation.Animator
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.smartlook.sdk.smartlook.SmartlookBase
import nl.torravio.wait.databinding.FragmentMagazineBinding
import app.state.ConfirmDialogArgs
import app.state.ShowActionArgs
import events.WifiTimeoutEvent
import io.paperdb.Paper
import java.util.ArrayDeque
import java.util.Timer
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import nl.torravio.wait.R
import nl.torravio.wait.managers.ConsumptionManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.WaitBannerAd
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.literature.LiteraturePage
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.pagination.Pagination
import nl.torravio.wait.models.pdf.PdfTextualPackage
import nl.torravio.wait.ui.content_credit_share_dialog.ContentCreditShareDialogFragment
import nl.torravio.wait.ui.magazine.textual.MagazineTextualFragment
import nl.torravio.wait.ui.payment.wall.PaymentWallDialogFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.WindowInsetsStore
import nl.torravio.wait.util.TapTouchListener
import nl.torravio.wait.util.PaddingDecoration
import nl.torravio.wait.util.DevFlags
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.dpToPx
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.joda.time.DateTime

class MagazineFragment: Fragment() {
    /**
     * Set in onCreateView; every use goes through a safe call, so any code that runs while it is
     * null does nothing.
     */
    var binding: FragmentMagazineBinding? = null

    val navArgs: MagazineFragmentArgs by navArgs()

    val viewModel: MagazineViewModel by viewModels()

    /**
     * Pagination meta of the batch whose number matches requestedPage; it drives the progress bar,
     * the seek bar range and whether another batch is asked for.
     */
    var pagination: Pagination? = null
    var pagerAdapter: MagazinePagerAdapter? = null
    var thumbnailAdapter: MagazineThumbnailAdapter? = null
    /**
     * True while the navigator is slid up; toggleControls changes it only when the state really
     * changes and thumbnails exist.
     */
    var controlsShown = false

    /**
     * Pager index last handled by onPageScrolled; it is written to the saved state bundle so a
     * recreated fragment can return to it.
     */
    var currentPage = defaultValue
    var paused = false
    /**
     * True between onSaveInstanceState and the next onResume, so a destroy that follows a state
     * save keeps the session, the secure flag and the Smartlook session.
     */
    private var savingState = false
    /**
     * Index read from the saved state in onCreate; it is applied once, after the next batch of
     * pages reaches the adapter.
     */
    private var pendingPage: Int? = null
    /**
     * Guards the resume dialog so it is offered at most once for this fragment instance, even if
     * the first batch is delivered again.
     */
    private var savedPageOffered = false
    /**
     * Latest timeout type from SessionManager, handed to the session wall and cleared once the
     * wall is posted.
     */
    private var sessionTimeoutType: SessionManager.TimeoutType? = null

    /**
     * When true, onPause stops consumption and onResume recovers or restarts it.
     */
    var consuming = false

    companion object {
        /**
         * Used as the first pager index, the default saved page and the lower bound for valid
         * positions.
         */
        const val defaultValue = 0
    }

    var tutorialSpotlight: com.takusemba.spotlight.Spotlight? = null

    /**
     * Restarted on every scroll, zoom, tap and resume, and cancelled in onDestroy, so it only
     * fires after ten minutes with none of these.
     */
    var stillHereTimer: Timer? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A failure here is printed and ignored, so view setup always continues.
        try {
            SmartlookBase.resetSession(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        WaitUtil.trackEvent("Magazine opened", mapOf(
            "name" to navArgs.literatureItem.name,
            "id" to navArgs.literatureItem.id,
            "iteration" to navArgs.currentIteration.name,
            "iteration_id" to navArgs.currentIteration.id.toString(),
            "publisher_id" to navArgs.literatureItem.publisher?.data?.id.toString(),
            "publisher_name" to navArgs.literatureItem.publisher?.data?.name
        ))

        // Each time the insets change, the four top controls are pushed below the status bar: top
        // margin = fixed dp + top system-bar inset, e.g. 16dp on a 3x screen (48px) + a 72px inset
        // gives 120px.
        WindowInsetsStore.windowInsetsLiveData.observe(viewLifecycleOwner) {
            val intValue = it.getInsets(WindowInsetsCompat.Type.systemBars()).top

            binding?.let { myBinding ->
                myBinding.progressBar.layoutParams = (myBinding.progressBar.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, dpToPx(16) + intValue, rightMargin, bottomMargin)
                }
            }
            binding?.let { myBinding ->
                myBinding.textualButton.layoutParams = (myBinding.textualButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, dpToPx(8) + intValue, rightMargin, bottomMargin)
                }
            }
            binding?.let { myBinding ->
                myBinding.fontSizeContainer.layoutParams = (myBinding.fontSizeContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, dpToPx(14) + intValue, rightMargin, bottomMargin)
                }
            }
            binding?.let { myBinding ->
                myBinding.shareButtonContainer.layoutParams = (myBinding.shareButtonContainer.layoutParams as ViewGroup.MarginLayoutParams).apply {
                    setMargins(leftMargin, dpToPx(8) + intValue, rightMargin, bottomMargin)
                }
            }
        }

        // The text view gets its packages only when the iteration has approved ones; otherwise it
        // stays empty.
        if (navArgs.currentIteration.hasApprovedPackages) {
            getTextualFragment()?.loadPackages(navArgs.currentIteration)
        }

        // Text-to-pager sync: while the text host is not INVISIBLE, the pager jumps to the first
        // item whose page number is at or above the reported one, e.g. items with pages 1,2,4,5
        // and a reported page 3 give index 2. If no item qualifies, newPosition stays -1.
        getTextualFragment()?.currentPage?.observe(viewLifecycleOwner) { position ->
            binding?.let {
                if (it.magazineTextualFragmentHost.visibility != View.INVISIBLE) {
                    var newPosition = -1
                    pagerAdapter?.items?.forEachIndexed { index, item ->
                        if ((item as LiteraturePage).page >= position && newPosition == -1) {
                            newPosition = index
                        }
                    }

                    binding?.magazinePager?.setCurrentItem(newPosition, false)
                }
            }
        }

        // The host's visibility also decides which direction the two sync paths run, so toggling
        // it switches the text view on and off as the leader.
        binding?.textualButton?.setOnClickListener {
            binding?.magazineTextualFragmentHost?.let { host ->
                host.visibility = if (host.visibility == View.INVISIBLE) View.VISIBLE else View.INVISIBLE
            }
        }

        // onPageScrolled fires many times during one drag, so the page-change work below is
        // guarded by position != currentPage, while the timer reset, pageLiveData and the zoom
        // refresh run on every callback.
        binding?.magazinePager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                resetStillHereTimer()
                pageLiveData.value = position

                if (position != currentPage) {
                    // Pager-to-text sync runs only when the text host is hidden or the controls
                    // are shown, so it does not fight the opposite sync path.
                    if (binding?.magazineTextualFragmentHost?.visibility == View.INVISIBLE || controlsShown) {
                        pagerAdapter?.let {
                            val pages = it.items
                            // The bounds check protects the cast and index below when items shrink
                            // or the position is stale.
                            if (position < pages.size && position >= defaultValue) {
                                getTextualFragment()?.let { fragment ->
                                    val value = (pages[position] as LiteraturePage).page

                                    // First textual package that starts at or after this page
                                    var packageIndex = -1
                                    fragment.adapter?.items?.toList()?.forEachIndexed { index, textualPackage ->
                                        if ((textualPackage as PdfTextualPackage).pageNr >= value && packageIndex == -1) {
                                            packageIndex = index
                                        }
                                    }

                                    // packageIndex stays -1 when no package starts at or after
                                    // this page.
                                    fragment.binding?.pager?.setCurrentItem(packageIndex, false)
                                }

                                // Pages viewed analytics
                                val mb = viewModel
                                val page = pages[position] as LiteraturePage
                                // Pages are deduplicated by id, so the analytics event is sent
                                // only when a new page is added, carrying the running count.
                                if (!mb.viewedPages.any {
                                    it.id == page.id
                                }) {
                                    mb.viewedPages.add(page)

                                    WaitUtil.trackEvent("magazine_pages_viewed", mapOf(
                                        "pages_viewed" to mb.viewedPages.size
                                    ))
                                }
                            }
                        }
                    }

                    currentPage = position

                    // The index is saved under an MD5 of the iteration id in the "pages" book;
                    // index 0 is never written, so a saved index above 0 stays in place after
                    // returning to the first page.
                    if (position > defaultValue) {
                        val hashValue = WaitUtil.md5Hex(navArgs.currentIteration.id.toString())
                        if (hashValue != null) {
                            Paper.book("pages").write(hashValue, position)
                        }
                    }

                    // The thumbnail strip follows the pager with a smooth scroll to the same
                    // index.
                    context?.let {
                        val smoothScroller = EdgeSmoothScroller(it)
                        smoothScroller.targetPosition = position
                        binding?.thumbnailList?.layoutManager?.startSmoothScroll(smoothScroller)
                    }

                    // The page is both sent to the statistics API and passed, with this fragment,
                    // to recordStatisticsPage in a coroutine.
                    setStatisticsPage(position)
                    lifecycleScope.launch { recordStatisticsPage(this@MagazineFragment, position) }
                }

                // Re-apply the current zoom level of each page fragment
                pagerAdapter?.fragmentCache?.let {
                    // Entries whose fragment reference has been cleared are skipped; each live
                    // page re-reports its zoom so the banner matches the page now on screen.
                    for (index in 0 until it.size()) {
                        it.keyAt(index)
                        val pageFragment = it.valueAt(index).get()
                        if (pageFragment != null) {
                            val page = pageFragment.arguments?.getParcelable<LiteraturePage>("literature_page")

                            page?.let { literaturePage ->
                                val zoom = pageFragment.binding?.pdfView?.zoom
                                // A page without a PDF view is reported at zoom 1.0, which shows
                                // the banner.
                                pageFragment.listener?.onZoomChanged(zoom ?: 1.0f, literaturePage)
                            }
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        // Keeps three pages on each side of the current one alive.
        binding?.magazinePager?.offscreenPageLimit = 3

        binding?.magazinePager?.setOnClickListener {
            toggleControls(!controlsShown)
        }

        // The child fragment manager ties the page fragments to this fragment's lifecycle.
        pagerAdapter = MagazinePagerAdapter(childFragmentManager)
        binding?.magazinePager?.adapter = pagerAdapter
        pagerAdapter?.listener = object : MagazinePageListener {
            override fun onZoomChanged(zoom: Float, literaturePage: LiteraturePage) {
                println("currentPage: $currentPage, zoom: $zoom, page: ${literaturePage.page}")

                // Only the current page's zoom decides the banner: shown at zoom 1.0 or less,
                // hidden when zoomed in. Reports from neighbouring pages are ignored.
                if (currentPage == pagerAdapter?.items?.indexOfFirst { (it as LiteraturePage).id == literaturePage.id }) {
                    binding?.ihaBanner?.visibility = if (zoom <= 1.0f) View.VISIBLE else View.GONE
                }

                resetStillHereTimer()
            }

            override fun onClick() {
                toggleControls(!controlsShown)
                resetStillHereTimer()
            }
        }

        context?.let { context ->
            thumbnailAdapter = MagazineThumbnailAdapter(context).also {
                it.listener = object : MagazineClickListener {
                    // A thumbnail is matched to its pager index by id; an unknown or null page
                    // gives -1.
                    override fun onClick(document: LiteraturePage?) {
                        binding?.magazinePager?.setCurrentItem(pagerAdapter?.items?.indexOfFirst { inDocument ->
                            document?.id == (inDocument as LiteraturePage).id
                        } ?: -1, false)
                    }
                }
            }

            // Adds 5px of padding on every side of each thumbnail.
            binding?.thumbnailList?.addItemDecoration(
                PaddingDecoration(
                    Rect(
                        5,
                        5,
                        5,
                        5
                    )
                )
            )

            binding?.thumbnailList?.adapter = thumbnailAdapter
            binding?.thumbnailList?.layoutManager = LinearLayoutManager(
                context,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        }

        // Each emission holds every batch loaded so far; fold flattens their pages and the
        // comparator orders them by page number, e.g. batches [3,4] and [1,2] become [1,2,3,4].
        viewModel.magazinePages.observe(viewLifecycleOwner) { paginatedModels ->
            if (paginatedModels.isNotEmpty()) {
                val allDocuments = paginatedModels
                    .fold(mutableListOf<LiteraturePage>()) { accumulator, next ->
                        accumulator.addAll(next.data); accumulator
                    }
                    .sortedWith(PageOrderComparator())

                // The first pages this view gets bring its content in.
                if (pagerAdapter?.count == 0) viewLifecycleOwner.lifecycleScope.launch { showViewsAfterDelay() }
                pagerAdapter?.let {
                    it.submitList(allDocuments)
                }
                thumbnailAdapter?.let {
                    it.submitList(allDocuments)
                }

                // If no batch matches requestedPage, the previous pagination is kept.
                paginatedModels.forEach {
                    if (it.meta.pagination.currentPage == requestedPage) {
                        pagination = it.meta.pagination
                    }
                }

                // The resume prompt appears only for the first batch of a fresh start, once (a
                // consumption started again on resume delivers that batch again); a restored
                // fragment uses pendingPage from onCreate instead.
                if (requestedPage == 1 && savedInstanceState == null && !savedPageOffered) {
                    // Set before the check so the dialog cannot be offered twice, whatever the
                    // answer.
                    savedPageOffered = true
                    // Declining reports page 0 to the statistics API, as does having no saved
                    // page.
                    if (getSavedPage() > 0) {
                        context?.let {
                            MaterialDialog(it).show {
                                title(R.string.popup_magazine_continue_title)
                                message(R.string.popup_magazine_continue_description)
                                positiveButton(R.string.popup_yes, click = RecentPageDialogSelect(this@MagazineFragment))
                                negativeButton(R.string.popup_no) {
                                    setStatisticsPage(defaultValue)
                                }
                                setCanceledOnTouchOutside(false)
                            }
                        }
                    } else {
                        setStatisticsPage(defaultValue)
                    }
                }
                // Progress is 100 / totalPages * currentPage, rounded, e.g. batch 2 of 3 gives 67.
                // The next batch is requested until the last one arrives; then the bar hides after
                // 500 ms.
                pagination?.let {
                    binding?.progressIndicator?.visibility = View.GONE
                    // The seek bar range is the total page count, which matches the thumbnail
                    // indices it scrolls to.
                    binding?.seekBar?.max = it.total
                    binding?.progressBar?.progress = (100F / it.totalPages * it.currentPage).roundToInt()
                    if (it.currentPage < it.totalPages) {
                        loadPage(requestedPage + 1)
                    } else {
                        lifecycleScope.launch {
                            // All pages are loaded
                            delay(500)
                            binding?.progressBar?.visibility = View.GONE
                        }
                    }
                }

                // The restored index is tried after the first batch that arrives; any exception is
                // swallowed and the value is cleared whatever the outcome, so it is tried once.
                pendingPage?.let {
                    try {
                        binding?.magazinePager?.setCurrentItem(it, false)
                    }
                    catch (ex: Exception) {
                    }

                    pendingPage = null
                }
            }
        }

        // Seek bar to strip: only drags by the user move the strip, so progress set by the strip
        // listener below does not scroll it back.
        binding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            var tracking = false

            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // person is interacting with the seekbar
                if (tracking) {
                    binding?.thumbnailList?.scrollToPosition(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
            }
        })

        // Strip to seek bar: while the strip moves, its offset is scaled onto the seek bar range,
        // progress = max / (range - extent) * offset, e.g. max 40, scrollable width 2000, offset
        // 500 gives 10.
        binding?.thumbnailList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var scrolling = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                this.scrolling = newState != RecyclerView.SCROLL_STATE_IDLE
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (scrolling) {
                    val horizontal = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent()
                    val offset = recyclerView.computeHorizontalScrollOffset()

                    binding?.seekBar?.let {
                        it.progress = ((it.max.toFloat() / horizontal) * offset).roundToInt()
                    }
                }
            }
        })

        // FLAG_SECURE is set only under the dev flag; onDestroy clears it unless state is being
        // saved.
        if (DevFlags.secureScreens) {
            activity?.window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        }

        // Posts false here and true in onDestroy, pairing the two for the screen's lifetime.
        EventBus.getDefault()
            .post(ShowActionArgs(false))

        // Session
        SessionManager.getInstance().timeoutType.observe(viewLifecycleOwner) { timeoutType ->
            sessionTimeoutType = timeoutType
        }

        // When the session ends, the session wall is posted with the last timeout type, which is
        // then cleared so a later end does not reuse it.
        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) { active ->
            if (!active) {
                EventBus.getDefault().post(ConfirmDialogArgs(
                    SessionWallDialogFragment.newInstance(sessionTimeoutType, LiteratureType.MAGAZINE, null),
                    dismissFunc1 = DialogDismissListener(this)
                ))
                sessionTimeoutType = null
            }
        }

        // Consumption
        ConsumptionManager.getInstance().deadlineReached.observe(viewLifecycleOwner) { consumed ->
            if (consumed) {
                EventBus.getDefault().post(ConfirmDialogArgs(
                    PaymentWallDialogFragment(),
                    dismissFunc1 = ConsumptionDialogListener(this)
                ))
            }
        }

        // A restored fragment with a consumption still running only reloads from batch 1;
        // otherwise startConsumption runs.
        if (savedInstanceState != null && ConsumptionManager.getInstance().hasConsumption) {
            loadPage(1)
        } else {
            startConsumption()
        }

        binding?.smallerFont?.setOnClickListener {
            binding?.fontSizeContainer?.let { container ->
                container.visibility = if (container.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }

        binding?.fontSizeViewContainer?.setOnClickListener {
            binding?.fontSizeContainer?.visibility = View.GONE
        }

        // default value = (max - min) * percentage + min
        binding?.seekBarFontSize?.let {
            // Maps the stored font size from 0.2–3.0 onto 0..max, e.g. size 1.6 with max 100 gives
            // 100 * (1.4 / 2.8) = 50.
            it.progress = ((it.max - 0.0) * ((WaitUtil.getReadFontSize() - 0.2) / (3 - 0.2)) + (0)).roundToInt()
        }
        binding?.seekBarFontSize?.setOnSeekBarChangeListener(SeekBarListener())

        // The share button is hidden on the web version.
        binding?.shareButton.let {
            it?.visibility = if (WaitUtil.isWebVersion()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        binding?.shareButton?.setOnClickListener {
            sharePressed()
        }

        binding?.sharePopUpCloud?.setOnClickListener {
            sharePressed()
        }
        binding?.pulsator?.start()
        // Any remote config change refreshes the share controls; the value itself is not read.
        viewModel.remoteConfig.observe(viewLifecycleOwner) { contentCreditsShared ->
            updateShareVisibility()
        }

        binding?.ihaBanner?.setModel(WaitBannerAd())
        // Runs in the view's lifecycle scope, so the collection stops with the view.
        viewLifecycleOwner.lifecycleScope.launch { collectPageLiveData(this@MagazineFragment) }

        lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                updateShareVisibility()
            }
        }

        // Starts the inactivity countdown for the first time.
        resetStillHereTimer()
    }

    /**
     * requestedPage is set before the request because the observer matches incoming batches
     * against it.
     */
    fun loadPage(page: Int) {
        requestedPage = page
        viewModel.getLiteraturePages(navArgs.currentIteration.id, page)
    }

    /**
     * Returns 0 when the hash is null or nothing is stored for this iteration.
     */
    fun getSavedPage(): Int {
        val book = Paper.book("pages")
        val key = WaitUtil.md5Hex(navArgs.currentIteration.id.toString())
        var savedPage = defaultValue
        if (key != null) {
            savedPage = book.read<Int>(key, defaultValue)!!
        }
        return savedPage
    }

    /**
     * Looked up by tag on each call; null when absent, which turns every text-sync call into a
     * no-op.
     */
    fun getTextualFragment(): MagazineTextualFragment? {
        return childFragmentManager.findFragmentByTag("magazineTextualFragment") as? MagazineTextualFragment
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // The textual fragment makes its adapter in its own onViewCreated, which runs after ours.
        getTextualFragment()?.let {
            // Replaces the adapter's touch listener so a tap on the text toggles the navigator,
            // like a tap on a page.
            it.adapter?.setOnTouchListener(object : TapTouchListener() {
                override fun onTap() {
                    toggleControls(!controlsShown)
                }
            })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Set before super so onDestroy sees it during a save-and-recreate cycle.
        savingState = true

        outState.putInt("current_page", currentPage)
        super.onSaveInstanceState(outState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        savedInstanceState?.let {
            if (it.containsKey("current_page")) {
                // Read here, before the view exists, and applied in the batch observer in
                // onViewCreated.
                pendingPage = it.getInt("current_page", defaultValue)
            }
        }

        // Registered here and unregistered in onDestroy, so the subscription spans the fragment's
        // lifetime, not the view's.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_magazine, container, false).also { binding = FragmentMagazineBinding.bind(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        stillHereTimer?.cancel()

        // Ending a content-credits session, clearing the secure flag and resetting Smartlook only
        // happen when the fragment is really leaving, not when state was saved for a restore.
        if (!savingState) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            if (SessionManager.getInstance().session is WaitContentCreditsSession) {
                SessionManager.getInstance().endSession()
            }
            try {
                SmartlookBase.resetSession(false)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Posted on every destroy, matching the false posted in onViewCreated.
        EventBus.getDefault().post(ShowActionArgs(true))
    }

    override fun onPause() {
        super.onPause()
        // Consumption is stopped only when it is running; recoverIfNeeded picks it up again on
        // resume.
        if (consuming) ConsumptionManager.getInstance().stopConsumptionHeadless()
    }

    override fun onResume() {
        super.onResume()
        // Cleared here because a fragment that resumes after a save is still in use.
        savingState = false
        viewModel.restartTimer()
        updateShareVisibility()

        recoverIfNeeded()
        resetStillHereTimer()
    }

    /**
     * With no pages yet (an empty list) consumption starts over; with pages, or with no value at
     * all, the running consumption is recovered.
     */
    fun recoverIfNeeded() {
        println("RECOVER IF NEEDED MAGAZINE")
        if (consuming) {
            if (viewModel.magazinePages.value?.isEmpty() == true) {
                startConsumption()
            } else {
                ConsumptionManager.getInstance().recoverConsumptionHeadless()
            }
        }
    }

    /**
     * Each call cancels the previous timer and schedules a new one 600,000 ms (ten minutes) ahead,
     * each on its own Timer thread.
     */
    fun resetStillHereTimer() {
        stillHereTimer?.cancel()
        stillHereTimer = Timer().apply {
            // The task posts the dialog to the UI thread.
            schedule(StillHereTimerTask(this@MagazineFragment), 1000L * 60 * 10)
        }
    }

    /**
     * Delegates to loadTurnedPage.
     */
    suspend fun turnPage(pageId: Int) = loadTurnedPage(pageId)

    /** Drains the page queue in a coroutine of its own: callers may hold the (non-reentrant) mutex. */
    fun handlePageStatisticQueue(fragment: MagazineFragment = this) {
        lifecycleScope.launch { drainPageStatisticQueue(fragment) }
    }

    /**
     * The blocking API call runs on the Default dispatcher; the platform is sent as "web" on the
     * web version and null otherwise, and errors are only printed.
     */
    fun setStatisticsPage(page: Int) {
        lifecycleScope.launch {
            withContext(Dispatchers.Default) {
                try {
                    viewModel.repository.api
                        .setStatisticsPage(navArgs.literatureItem.id, navArgs.currentIteration.id, page, if (WaitUtil.isWebVersion()) "web" else null).execute()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Gives EventBus a subscriber method on this class; the handler does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWifiTimeout(event: WifiTimeoutEvent) {}

    fun startConsumption() {
        lifecycleScope.launch {
            // The iteration id is read on the main thread before the work moves to the IO
            // dispatcher.
            val iterationId = navArgs.currentIteration.id
            withContext(Dispatchers.IO) {
                startConsumptionIteration(this@MagazineFragment, iterationId)
            }
        }
    }

    /**
     * The navigator is brought to front and made visible first, then slid by its own height:
     * upward by -height to show, by +height to hide, over 500 ms.
     */
    fun toggleControls(show: Boolean) {
        binding?.pdfNavigator?.bringToFront()
        binding?.pdfNavigator?.visibility = View.VISIBLE

        val listener = object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationStart(animation: Animator) {
                binding?.pdfNavigator?.visibility = View.GONE
                binding?.pdfNavigator?.visibility = View.VISIBLE
            }
        }

        // Nothing moves while the thumbnail list is empty or the requested state is already
        // current.
        if (show != controlsShown && (thumbnailAdapter?.itemCount ?: 0) > 0) {
            controlsShown = show

            if (show) {
                binding?.pdfNavigator?.let {
                    println(it.translationY.toString())
                    it.animate().translationY(-it.height.toFloat()).setDuration(500).setListener(listener).start()
                }

            } else {
                binding?.pdfNavigator?.let {
                    it.animate().translationY(it.height.toFloat()).setDuration(500).setListener(listener).start()
                }
            }
        }
    }

    /**
     * Batches are numbered from 1; loadPage updates this before each request.
     */
    private var requestedPage = 1

    /**
     * Kept on the fragment so the page-statistic helpers, which receive this fragment, can reach
     * it.
     */
    val pendingQueue: ArrayDeque<Int> = ArrayDeque<Int>()

    val mutex = Mutex()

    /**
     * Set to the scrolled position on every pager scroll callback and read by collectPageLiveData.
     */
    val pageLiveData = MutableLiveData<Int>()

    /**
     * Nested class without a fragment reference; it writes the font size straight through
     * WaitUtil.
     */
    class SeekBarListener: SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // Font size = progress / max * 2.8 + 0.2, e.g. 50 of 100 gives 1.6; a null seek bar is
            // ignored.
            val max = seekBar?.max ?: return
            // Inverse of the mapping used for the initial progress (0.2 - 3.0)
            WaitUtil.setReadFontSize(progress.toDouble() / max * 2.8 + 0.2)
        }


        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }

    /**
     * Recomputes both share controls from stored flags; it returns without changes when the view
     * is gone.
     */
    fun updateShareVisibility() {
        binding.let {
            if (it != null) {
                // The pulsator shows once 31 days have passed since the last share; with no stored
                // time the default is ten years ago, so it shows from first use.
                val shareButtonShown = DateTime(Paper.book().read<Long?>("shared_content_credits_on", DateTime.now().minusYears(10).millis)).plusDays(31).isBeforeNow

                if (shareButtonShown && !WaitUtil.isWebVersion()) {
                    it.pulsator.visibility = View.VISIBLE
                } else {
                    it.pulsator.visibility = View.INVISIBLE
                }

                val sharedOnce = Paper.book().read<Boolean>("shared_content_credits_once", false)!!
                // The suggestion cloud shows only until the first share, when the view model
                // enables it, and never on the web version.
                if (!sharedOnce && viewModel.shareSuggestionEnabled.value == true && !WaitUtil.isWebVersion()) {
                    it.sharePopUpCloud.visibility = View.VISIBLE
                } else {
                    it.sharePopUpCloud.visibility = View.INVISIBLE
                }

                // Brings the cloud in front of the pulsator on the next draw, after the visibility
                // changes take effect.
                it.pulsator.doOnPreDraw { _ ->
                    it.sharePopUpCloud.bringToFront()
                }
            }
        }
    }

    /**
     * The share dialog receives the literature item, and its dismissal refreshes the share
     * controls.
     */
    fun sharePressed() {
        EventBus.getDefault().post(ConfirmDialogArgs(
            dialogFragment = ContentCreditShareDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("literatureItem", navArgs.literatureItem)
                }
                setOnDismissListener {
                    updateShareVisibility()
                }
            }
        ))
    }

    /**
     * Orders pages by ascending page number; pages with a null number compare equal to anything,
     * so a stable sort keeps them in their incoming order.
     */
    class PageOrderComparator: Comparator<LiteraturePage> {
        override fun compare(first: LiteraturePage?, second: LiteraturePage?): Int {
            val a = first?.page
            val b = second?.page

            if (a != null && b != null) {
                if (a < b)
                    return -1
                else if (a > b) return 1
                return 0
            }
            return 0
        }
    }
}
