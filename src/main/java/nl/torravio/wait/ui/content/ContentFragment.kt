/*
 * Shows the literature list for one literature type as a grid: header image, filter header,
 * literature items, banner ads and a spacer. The grid is fed by ContentViewModel pages and
 * reloaded on pull-to-refresh, on search, genre or order changes, and on return from the
 * background. The LiveData observers set up in onViewCreated all end in setItems, which rebuilds
 * the list on one dedicated thread. Opening an item goes through openLiteratureItem, which checks
 * login, session and content credits before navigating to a reader or posting a dialog event on
 * EventBus. Adapter state is saved before leaving for the iterations overview and restored by the
 * next refresh.
 */
package nl.torravio.wait.ui.content

import android.content.res.Configuration
import nl.torravio.wait.views.LocationAccessComposable
import androidx.compose.runtime.Composable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import nl.torravio.wait.databinding.ContentBinding
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import com.bugsnag.android.Bugsnag
import com.bugsnag.android.BreadcrumbType
import com.idanatz.oneadapter.OneAdapter
import app.state.BasicPackageEvent
import app.state.ConfirmDialogArgs
import app.state.LiteratureItemArgs
import app.state.ShowActionArgs
import app.state.ShowDialogArgs
import app.state.ShowDialogFragmentEvent
import io.paperdb.Paper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.ui.theme.WaitTheme
import nl.torravio.wait.ui.packages.BasicPackageNotice
import nl.torravio.wait.util.dpToPx
import nl.torravio.wait.listeners.HeaderImageListener
import nl.torravio.wait.listeners.LiteratureSelectionListener
import nl.torravio.wait.listeners.ReadGenreChangedListener
import nl.torravio.wait.listeners.RecentContentListener
import nl.torravio.wait.listeners.WaitContentOrderChangedListener
import nl.torravio.wait.R
import nl.torravio.wait.WaitApp
import nl.torravio.wait.extensions.await
import nl.torravio.wait.managers.ContentCreditManager
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.PremiumManager
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.FilterHeaderModel
import nl.torravio.wait.models.Genre
import nl.torravio.wait.models.ListSelectorItemable
import nl.torravio.wait.models.literature.Literature
import nl.torravio.wait.models.literature.LiteratureAudioBookType
import nl.torravio.wait.models.literature.LiteratureEpubType
import nl.torravio.wait.models.literature.LiteratureItem
import nl.torravio.wait.models.literature.LiteraturePdfType
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.modules.BannerAdAdapterModule
import nl.torravio.wait.modules.FilterHeaderBlock
import nl.torravio.wait.modules.HeaderImageAdapterModule
import nl.torravio.wait.modules.ListSpacerAdapterModule
import nl.torravio.wait.modules.LiteratureBlock
import nl.torravio.wait.modules.WaitHeaderBlock
import nl.torravio.wait.repositories.LoginRepository
import nl.torravio.wait.ui.actionbar.WaitActionBarFragment
import nl.torravio.wait.ui.in_app_reviews.InAppReviewPopUpFragment
import nl.torravio.wait.ui.recent_content_banner.RecentContentBannerFragment
import nl.torravio.wait.ui.sessions.wall.SessionWallDialogFragment
import nl.torravio.wait.util.AdSpanSizeLookup
import nl.torravio.wait.util.GridSpacingDecoration
import nl.torravio.wait.util.WaitBannerAdManager
import nl.torravio.wait.util.WaitUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.idanatz.oneadapter.external.modules.PagingModule
import com.idanatz.oneadapter.external.modules.PagingModuleConfig
import java.util.concurrent.Executors

class ContentFragment :
    Fragment(),
    WaitContentOrderChangedListener,
    ReadGenreChangedListener,
    HeaderImageListener,
    RecentContentListener,
    LiteratureSelectionListener
{
    // Supplies literatureType both to the view model factory and to openLiteratureItem, which uses
    // it to decide whether to pass a session listener.
    private val navArgs by navArgs<ContentFragmentArgs>()
    // Built through the factory so the view model receives the application and the literature
    // type. The first access needs an attached fragment, because requireActivity throws otherwise.
    val viewModel: ContentViewModel by viewModels {
        ContentViewModelFactory(requireActivity().application, navArgs.literatureType)
    }
    // A Lazy, so the manager is built on the first .value. If the fragment had no activity at that
    // moment, the Lazy keeps returning null from then on, because it caches that first result.
    internal val bannerAdManager = lazy {
        val activity = activity
        if (activity != null) WaitBannerAdManager(activity) else null
    }

    // Dispatcher backed by one thread that setItems runs on. It is created with the fragment
    // instance and closed in onDestroy.
    private val singleThreadDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    // Set in onCreateView and cleared in onDestroyView. Every access uses ?., so callbacks
    // arriving without a view do nothing.
    private var binding: ContentBinding? = null
    // Built in onViewCreated and dropped in onDestroyView, right after its state is copied into
    // viewSavedState.
    internal var adapter: OneAdapter? = null
    // Set by refreshLiterature and cleared by the next literatures or searchLiteratures emission.
    // While it is set, that emission leaves the swipe indicator as it is.
    private var refreshing: Boolean = false
    // Assigned in onViewCreated. Reading it earlier, for example through refreshLiterature, throws
    // UninitializedPropertyAccessException.
    internal lateinit var actionBar: WaitActionBarFragment
    private lateinit var recentContentBanner: RecentContentBannerFragment
    // The current instance is kept so it can be removed before a replacement is added; otherwise
    // the spacing would stack.
    private lateinit var currentDecoration: GridSpacingDecoration
    // Holds adapter state taken from the saved bundle or from onDestroyView. onSaveInstanceState
    // writes it out whenever there is no adapter.
    internal var viewSavedState: Bundle? = null
    // The literature block attached to the adapter. Its observers are cleared before a new block
    // replaces it and again in onDestroy.
    private var disposable: LiteratureBlock? = null

    // Returns 4 columns in landscape and 2 otherwise. The value drives the layout manager, the
    // spacing decoration and the span lookup.
    private fun getSpanCount(): Int {
        return if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
    }

    // Navigates only when the current destination's id differs from the given id, so a repeated
    // call with the same destination is ignored. Any exception from navigation is printed and
    // swallowed.
    fun navigateTo(destination: Int, args: Bundle?, navOptions: NavOptions?) {
        try {
            // Without a view, this condition is true, but every ?. call below then does nothing.
            if (view?.findNavController()?.currentDestination == null || view?.findNavController()?.currentDestination!!.id != destination) {
                if (navOptions != null) {
                    view?.findNavController()?.navigate(destination, args, navOptions)
                } else view?.findNavController()?.navigate(destination, args)
            }
        } catch (e: Exception) {
            println(e)
        }
    }

    private fun fetchContent(page: Int) {
        viewModel.fetchContent(page)
    }

    private fun searchContent(page: Int, searchString: String) {
        viewModel.searchContent(searchString, page)
    }

    // Passes true as isActionDown, so a magazine with several iterations opens directly instead of
    // going to the iterations overview.
    override fun onContentClicked(content: LiteratureItem) {
        lifecycleScope.launch { openLiteratureItem(this@ContentFragment, content, true) }
    }

    override fun onRecentLiteratureItemSelected(literatureItem: LiteratureItem) {
        lifecycleScope.launch { openLiteratureItem(this@ContentFragment, literatureItem, true) }
    }

    // Reloads without clearing the repository caches.
    override fun onReadGenreChanged(genre: Genre) {
        refreshLiterature(false)
    }

    // Rebuilds the filter header from the view model's current order and genre items so it
    // reflects the new choice, then reloads.
    override fun onContentOrderChanged(type: ListSelectorItemable) {
        val vm = viewModel
        vm.filterHeader.value = FilterHeaderModel(vm.orderItems, vm.genreItems)
        refreshLiterature(false)
    }

    // Passes false as isActionDown, which sends a magazine with several iterations to the
    // iterations overview first.
    override fun onLiteratureSelected(literatureItem: LiteratureItem) {
        lifecycleScope.launch { openLiteratureItem(this@ContentFragment, literatureItem, false) }
    }

    // Reloads page 1 of either the normal list or the search results. With fullRefresh, repository
    // caches are emptied first: only this type's entries when a type is set, and everything
    // otherwise. When the view model's skipCheck is set, no caches are cleared, and the saved
    // adapter state is restored once.
    fun refreshLiterature(fullRefresh: Boolean) {
        Bugsnag.leaveBreadcrumb("Refreshing Literature")
        refreshing = true
        // Reading .value creates the manager on first use. Its content items are emptied here, and
        // the observers fill them again from the new results.
        bannerAdManager.value?.apply {
            contentItems = emptyList()
        }

        val searchString = actionBar.searchString.value ?: ""
        // Search mode with a blank search string is treated as normal browsing.
        if (actionBar.inSearchMode.value != true || searchString.isBlank()) {
            val vm = viewModel
            val adapter = adapter
            if (!vm.skipCheck) {
                if(fullRefresh) {
                    val repository = vm.repository
                    val genres = repository.genreCache
                    val genreLiteratureCache = repository.contentWithGenreCache
                    val literatureCache = repository.contentCache
                    val type = vm.literatureType

                    if (type != null) {
                        // Per-type inner entries are cleared in place; the outer keys stay.
                        for (k in literatureCache.keys) {
                            val c = literatureCache[k]
                            c?.get(type)?.clear()
                        }
                        for (k in genreLiteratureCache.keys) {
                            val c = genreLiteratureCache[k]
                            c?.get(type)?.clear()
                        }
                        genres.remove(type)
                    }else {
                        literatureCache.clear()
                        genreLiteratureCache.clear()
                        genres.clear()
                    }
                }
                // The map is cleared in place only when the value is a HashMap. Assigning the same
                // value back makes the LiveData notify its observers.
                val map = vm.literaturesCache.value as? HashMap<*, *>
                map?.clear()
                vm.literaturesCache.value = vm.literaturesCache.value
            }

            if (vm.savedState != null) {
                // State saved before leaving for the iterations overview is restored once and then
                // dropped.
                adapter?.restoreInstanceState(vm.savedState!!)
                vm.savedState = null
            }

            // skipCheck only affects the single refresh that follows it.
            vm.skipCheck = false
            fetchContent(1)
        } else {
            val vm = viewModel

            // The search cache is emptied and re-notified in the same way before page 1 of the
            // search is requested.
            val map = vm.searchCache.value as? HashMap<*, *>
            map?.clear()
            vm.searchCache.value = vm.searchCache.value

            searchContent(1, searchString)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created before the view exists, so onViewCreated can add it; onShowDialogFragmentEvent
        // replaces it with one using the current span count.
        currentDecoration = GridSpacingDecoration(getSpanCount(), dpToPx(5), 2)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Views are looked up by hand. A missing id fails at once with an exception naming the
        // resource.
        val root = inflater.inflate(R.layout.fragment_content, container, false)
        val actionBarContainer = root.findViewById<FragmentContainerView>(R.id.actionBar)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.actionBar)}")

        val view = root.findViewById<ComposeView>(R.id.basicPackageView)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.basicPackageView)}")

        val gtfsFab = root.findViewById<FragmentContainerView>(R.id.gtfsFab)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.gtfsFab)}")

        val inAppReviewPopUp = root.findViewById<FragmentContainerView>(R.id.inAppReviewPopUp)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.inAppReviewPopUp)}")

        val locationView = root.findViewById<ComposeView>(R.id.locationAccessNotice)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.locationAccessNotice)}")

        val magazineListRefresher = root.findViewById<SwipeRefreshLayout>(R.id.magazineListRefresher)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.magazineListRefresher)}")

        val popUpContainer = root.findViewById<LinearLayout>(R.id.popUpContainer)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.popUpContainer)}")

        val recentContentContainer = root.findViewById<FragmentContainerView>(R.id.recent_content)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.recent_content)}")

        val recyclerView = root.findViewById<RecyclerView>(R.id.recyclerView)
            ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.recyclerView)}")

        binding = ContentBinding(root as ConstraintLayout, view,gtfsFab, inAppReviewPopUp, locationView, magazineListRefresher, recyclerView)
        return root
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Without a view (on the back stack), the adapter state kept at onDestroyView is saved.
        adapter?.saveInstanceState(outState) ?: viewSavedState?.let { outState.putAll(it) }
    }

    // The dispatcher is created once per fragment instance, not per view, so it is closed here
    // rather than in onDestroyView.
    override fun onDestroy() {
        super.onDestroy()

        if (disposable != null)
            disposable?.clearObservers()
        singleThreadDispatcher.close()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        println("Destroying view")
        // Captured before the adapter is dropped, so onSaveInstanceState can still write the list
        // state while the fragment has no view.
        viewSavedState = Bundle().also { adapter?.saveInstanceState(it) }
        adapter = null
        binding = null
    }

    override fun onStart() {
        super.onStart()
        // Registered only while started, so the @Subscribe handlers below run only between onStart
        // and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowDialogFragmentEvent(event: ShowDialogFragmentEvent){
        val adap = adapter
        if (adap != null) {
            binding?.gridview?.removeItemDecoration(currentDecoration)

            currentDecoration = GridSpacingDecoration(getSpanCount(), dpToPx(5), 2)
            binding?.gridview?.addItemDecoration(currentDecoration)

            val manager = GridLayoutManager(context, getSpanCount())
            binding?.gridview?.layoutManager = manager
            manager.spanSizeLookup = AdSpanSizeLookup(adap, getSpanCount(), 2)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenLiteratureEvent(event: LiteratureItemArgs) {
        lifecycleScope.launch {
            lifecycle.withResumed {
                lifecycleScope.launch {
                    openLiteratureItem(this@ContentFragment, event.item, false)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        EventBus.getDefault().post(ShowDialogArgs(true))

        EventBus.getDefault().post(ShowActionArgs(true))

        val activity = activity
        // The tablet session check runs only when no session is active and the account is
        // non-anonymous with an access token.
        if (activity != null && SessionManager.getInstance().sessionActive.value != true) {
            if (!LoginRepository.getInstance().isAnonAccount() && LoginRepository.getInstance().hasAccessToken()) {
                SessionManager.getInstance().checkTablet(activity)
            }
        }

        binding?.inAppReviewPopUp?.getFragment<InAppReviewPopUpFragment?>()?.apply {
            if(!WaitUtil.isTabletSurroundingSet()) {
                // The review prompt appears only outside tablet surrounding mode, once the stored
                // usage count reaches 20, and only if no review is recorded. For example, a count
                // of 19 keeps it hidden, and a count of 20 with no review shows it.
                if ((Paper.book().read("in_app_review_usage_count", 0) ?: 0) >= 20) {
                    if (!(Paper.book().read("in_app_review_did_review", false) ?: false)) {
                        this.binding?.root?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fallback state for onSaveInstanceState in case no adapter gets built below.
        viewSavedState = savedInstanceState

        viewModel.initialize()

        // Both child fragments must be present in the layout; the casts throw otherwise.
        actionBar = childFragmentManager.findFragmentById(R.id.actionBar) as WaitActionBarFragment
        recentContentBanner = childFragmentManager.findFragmentById(R.id.recent_content) as RecentContentBannerFragment

        val activity = activity
        // The grid, the adapter and the first page load are set up only when the fragment has an
        // activity and a context.
        if (activity != null && context != null) {
            val spanCount = getSpanCount()
            binding?.gridview?.addItemDecoration(currentDecoration)
            val gridLayoutManager = GridLayoutManager(context, spanCount)
            binding?.gridview?.layoutManager = gridLayoutManager

            // The fragment instance outlives its views, so the observers of the previous block are
            // cleared before it is replaced.
            if (disposable != null)
                disposable?.clearObservers()

            disposable = LiteratureBlock(this)

            val recyclerView = binding?.gridview
            if (recyclerView != null) {
                // A single adapter serves every row type through the attached modules. The paging
                // module asks for more rows when the end of the list is reached.
                adapter = OneAdapter(recyclerView).apply {
                    attachItemModule(HeaderImageAdapterModule(this@ContentFragment))
                    attachItemModule(WaitHeaderBlock())
                    attachItemModule(FilterHeaderBlock(this@ContentFragment, this@ContentFragment))
                    attachItemModule(disposable!!)
                    attachItemModule(BannerAdAdapterModule(activity))
                    attachItemModule(ListSpacerAdapterModule())

                    attachPagingModule(object : PagingModule() {
                        // Requests page + 1, so a call with page 1 loads page 2. It chooses
                        // between search and normal loading by the same rule as refreshLiterature.
                        override fun onLoadMore(page: Int) {
                            println("Current page: $page")
                            val searchString = actionBar.searchString.value ?: ""
                            if (actionBar.inSearchMode.value == true && searchString.isNotBlank())
                                searchContent(page + 1, searchString)
                            else
                                fetchContent(page + 1)
                        }

                        override fun provideModuleConfig(): PagingModuleConfig {
                            return PagingLoadingItem()
                        }
                    })
                }
            }

            // With PREVENT, the RecyclerView does not restore its layout state on its own; state
            // is put back explicitly through restoreInstanceState.
            adapter?.internalAdapter?.stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT

            (binding?.gridview?.layoutManager as? GridLayoutManager)?.spanSizeLookup = AdSpanSizeLookup(adapter!!, spanCount, 2)

            fetchContent(1)
            binding?.gridview?.itemAnimator = null
        }

        // Flattens all loaded pages into one item list for the banner ad manager, then rebuilds
        // the list. When refreshLiterature set the flag, this emission leaves the swipe indicator
        // on and clears the flag, so the following emission turns the indicator off.
        viewModel.literatures.observe(viewLifecycleOwner) { literatureList: List<Literature> ->
            var items = listOf<LiteratureItem>()

            for (literature in literatureList) {
                items = items + literature.literatures.toList()
            }
            Bugsnag.leaveBreadcrumb("Updated Literature", mapOf("count" to items.size.toString()), BreadcrumbType.LOG)
            bannerAdManager.value?.contentItems = items
            setItems(this)

            if (!refreshing)
                binding?.magazineListRefresher?.isRefreshing = false
            refreshing = false
        }

        // Ads get the search results as content only while search mode is on with a non-blank
        // string; otherwise they get an empty list.
        viewModel.searchLiteratures.observe(viewLifecycleOwner) { pages: List<Literature> ->
            var items = listOf<LiteratureItem>()
            for (literature in pages) {
                items = items + literature.literatures.toList()
            }

            bannerAdManager.value?.apply {
                val searchString = actionBar.searchString.value ?: ""
                if (actionBar.inSearchMode.value == true && searchString.isNotBlank()) {
                    contentItems = items
                } else
                    contentItems = emptyList()
            }
            setItems(this)
            if (!refreshing)
                binding?.magazineListRefresher?.isRefreshing = false
            refreshing = false
        }

        // Returning to the foreground does a full refresh, which clears the repository caches, and
        // reloads the header image. If the LiveData already holds false, this also runs once right
        // after observing starts.
        WaitApp.inBackground.observe(viewLifecycleOwner) { inBackground ->
            if (!inBackground) {
                Bugsnag.leaveBreadcrumb("Returned from background")
                refreshLiterature(true)
                viewModel.updateHeaderImage()
            }
        }

        // A pull-to-refresh always does a full refresh.
        binding?.magazineListRefresher?.setOnRefreshListener { refreshLiterature(true) }

        // Every change to the search string reloads page 1. A LiveData that already holds a value
        // also triggers this once when observing starts.
        actionBar.searchString.observe(viewLifecycleOwner) {
            refreshLiterature(false)
        }

        // This observer and the four below only rebuild the list from data already loaded; they
        // fetch nothing.
        viewModel.filterHeaderLiveData.observe(viewLifecycleOwner) {
            setItems(this)
        }

        PremiumManager.getInstance().subscribedLiveData.observe(viewLifecycleOwner) {
            setItems(this)
        }

        viewModel.headerImage.observe(viewLifecycleOwner) {
            setItems(this)
        }

        actionBar.inSearchMode.observe(viewLifecycleOwner) {
            setItems(this)
        }

        ContentCreditManager.getInstance().purchasesLiveData.observe(viewLifecycleOwner) {
            setItems(this)
        }

        // Lets the banner call back into this fragment when a recent item is selected.
        recentContentBanner.helper = this

        binding?.packageNotice?.setContent {
            WaitTheme {
                BasicPackageNotice()
            }
        }

        binding?.locationNotice?.setContent {
            WaitTheme {
                LocationAccessComposable()
            }
        }

        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) {
            // Any session change re-checks the notice, which shows only when the current session's
            // package is BASIC.
            binding?.packageNotice?.visibility = if(SessionManager.getInstance().session?.surroundingPackage == SurroundingPackage.BASIC) View.VISIBLE else View.GONE
        }

        // The location notice shows whenever GPS access is not granted, except in tablet
        // surrounding mode.
        GpsLocationTracker.getInstance().gpsAccessState.observe(viewLifecycleOwner) { state: GPSAccessState ->
            binding?.locationNotice?.visibility = if(state != GPSAccessState.GRANTED && !WaitUtil.isTabletSurroundingSet()) View.VISIBLE else View.GONE
        }

        // The floating button is hidden in tablet surrounding mode.
        binding?.gtfsFab?.visibility = if(WaitUtil.isTabletSurroundingSet()) View.GONE else View.VISIBLE
    }

    companion object {

        fun setItems(fragment: ContentFragment) {
            // Rebuilds the whole list (header image, filter header, literature with ads) on the
            // single thread, so the many observers that call this cannot interleave.
            fragment.lifecycleScope.launch(fragment.singleThreadDispatcher) {
                fragment.loadItems()
            }
        }

         /**
          * Stores the item as the most recent content, then decides where it goes. Without an
          * access token, only the multi-iteration shortcut proceeds; everyone else gets a register
          * dialog, except in tablet surrounding mode. With access, PDFs go to the iterations
          * overview, the basic package notice or a reader, while epubs and audiobooks open
          * directly unless the package is BASIC. Without access rights, tablets re-check the
          * session, and other devices get a session wall dialog.
          */
         suspend fun openLiteratureItem(fragment: ContentFragment, item: LiteratureItem, isActionDown: Boolean) {
             Paper.book().write("most_recent_content", item)
             Paper.book().write("most_recent_content_can", false)

            // Magazines with several iterations opened from the list go to the iterations overview first
            var skipCheck = false
            val magItem = (item.type as? LiteraturePdfType)
            if (magItem != null) {
                if(magItem.hasMultipleIterations) {
                    skipCheck = !isActionDown
                }
            }
             // skipCheck bypasses both the login check and the access check.
             if(LoginRepository.getInstance().hasAccessToken() || skipCheck) {
                 if (canAccessItem(item) || skipCheck) {
                     val navOptions = NavOptions.Builder()
                         .setEnterAnim(R.anim.slide_in_right)
                         .setExitAnim(R.anim.slide_out_right)
                         .setPopEnterAnim(R.anim.slide_in_left)
                         .setPopExitAnim(R.anim.slide_out_left)
                         .build()

                     if (item.type is LiteraturePdfType && magItem != null) {
                         if (skipCheck) {
                             // The list state and a skip flag are kept in the view model, so the
                             // next refreshLiterature restores the position instead of clearing
                             // caches.
                             val adapter = fragment.adapter
                             if (adapter != null) {
                                 val vm = fragment.viewModel
                                 vm.skipCheck = true
                                 val state = Bundle()
                                 adapter.saveInstanceState(state)
                                 vm.savedState = state
                             }

                             fragment.navigateTo(
                                 R.id.action_navigation_read_to_magazineIterationsFragment,
                                 bundleOf("literatureItem" to item)
                                 , null
                             )
                             return
                         }
                         if (SessionManager.getInstance().session?.surroundingPackage == SurroundingPackage.BASIC) {
                             EventBus.getDefault().post(BasicPackageEvent())
                             return
                         }

                         val manager = ContentCreditManager.getInstance()
                         // A purchased iteration without an active session first starts a
                         // content-credit session, behind a progress dialog that cannot be
                         // cancelled.
                         if (manager.hasPurchaseForContent(magItem.iterationId ?: -1) && SessionManager.getInstance().sessionActive.value != true) {
                             val context = fragment.context
                             if (context != null) {
                                 val dialog = withContext(Dispatchers.Main) {
                                     MaterialDialog(context).show {
                                         customView(R.layout.progress_dialog, noVerticalPadding = true)
                                         title(res = R.string.register_load_spinner_title)
                                         cancelOnTouchOutside(false)
                                         cancelable(false)
                                         setCancelable(false)
                                         cornerRadius(16f)
                                     }
                                 }

                                 // The coroutine waits here until the session start completes, and
                                 // only then dismisses the dialog.
                                 SessionManager.getInstance().startContentCreditsSession(
                                     LiteratureType.MAGAZINE,
                                     magItem.asIteration(item).id
                                 ).await()

                                 withContext(Dispatchers.Main) {
                                     dialog.dismiss()
                                 }
                             }
                         }

                         withContext(Dispatchers.Main) {
                             // The purchase is checked again here: purchased iterations open in
                             // the magazine reader, and all others open in the PDF reader.
                             if (ContentCreditManager.getInstance().hasPurchaseForContent(magItem.iterationId ?: -1)) {
                                 fragment.navigateTo(R.id.action_navigation_read_to_magazineFragment,
                                     bundleOf("literatureItem" to item)
                                     , navOptions)
                             } else {
                                 fragment.navigateTo(R.id.action_navigation_read_to_pdfFragment,
                                     bundleOf("literatureItem" to item)
                                     , navOptions)
                             }
                         }
                     } else if (SessionManager.getInstance().session?.surroundingPackage == SurroundingPackage.BASIC) {
                         EventBus.getDefault().post(BasicPackageEvent())
                     } else if (item.type is LiteratureEpubType) {
                         withContext(Dispatchers.Main) {
                             fragment.navigateTo(
                                 R.id.action_navigation_read_to_epubFragment,
                                 bundleOf("literatureItem" to item),
                                 navOptions
                             )
                         }
                     } else if (item.type is LiteratureAudioBookType) {
                         withContext(Dispatchers.Main) {
                             fragment.navigateTo(
                                 R.id.action_navigation_read_to_audioPlayerFragment,
                                 bundleOf("literatureItem" to item),
                                 navOptions
                             )
                         }
                     }
                 } else {
                     if (WaitUtil.isTabletSurroundingSet()) {
                         val context = fragment.context
                         if (context != null && SessionManager.getInstance().sessionActive.value != true) {
                             SessionManager.getInstance().checkTablet(context)
                         }
                     } else {
                         // The type defaults to MAGAZINE when the item maps to none. A
                         // content-credit session listener is passed only when this fragment lists
                         // magazines.
                         val literatureType = item.type.getLiteratureType() ?: LiteratureType.MAGAZINE
                         val contentCreditSessionListener = when (fragment.navArgs.literatureType) {
                             LiteratureType.MAGAZINE -> WaitApp.contentCreditSessionListener(item)
                             else -> null
                         }
                         val sessionWall = SessionWallDialogFragment()
                         sessionWall.arguments = Bundle().apply {
                             putSerializable("timeoutType", null)
                             putParcelable("contentCreditSessionListener", contentCreditSessionListener)
                             putSerializable("literatureType", literatureType)
                         }
                         val confirmDialogArgs = ConfirmDialogArgs(sessionWall)
                         EventBus.getDefault().post(confirmDialogArgs)
                     }
                 }
             }else{
                 // In tablet surrounding mode, nothing is shown to a user without an access token.
                 if (!WaitUtil.isTabletSurroundingSet()) {
                     withContext(Dispatchers.Main) {
                         EventBus.getDefault().post(ConfirmDialogArgs(RegisterRequiredDialog.DialogFragment()))
                     }
                 }
             }
         }

        /**
         * PDF items can be opened with an active session or with a purchase for their iteration
         * id. Other types need an active session. A null session state counts as inactive, so with
         * no session and no purchase a PDF returns false.
         */
        fun canAccessItem(item: LiteratureItem): Boolean {
            val isSessionActive = SessionManager.getInstance().sessionActive.value ?: false
            if (item.type is LiteraturePdfType) {
                if (!isSessionActive) {
                    if (!ContentCreditManager.getInstance().hasPurchaseForContent((item.type as? LiteraturePdfType)?.iterationId ?: -1)) {
                        return false
                    }
                }
                return true
            } else return isSessionActive
        }
    }
}

/**
 * Top-level composable lambdas that show the two notices without wrapping them in WaitTheme.
 */
val packageNoticeLambda: @Composable () -> Unit = {
    BasicPackageNotice()
}

val locationNoticeLambda: @Composable () -> Unit = {
    LocationAccessComposable()
}
