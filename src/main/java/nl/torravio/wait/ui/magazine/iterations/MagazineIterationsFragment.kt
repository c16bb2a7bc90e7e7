/*
 * Shows a grid of magazine iterations for the literature item passed in the navigation arguments,
 * with that item as a header row above them. The view model's iterations LiveData feeds
 * renderIterations, which puts the header first and hands the list to a OneAdapter built from
 * description, iteration, banner-ad and paging modules. Paging, pull-to-refresh and the first load
 * all go through fetchMagazineIterations. The fragment is on the EventBus from onCreate to
 * onDestroy, and session and GPS LiveData switch two notice views on and off.
 */
package nl.torravio.wait.ui.magazine.iterations

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.GridLayoutManager

import com.idanatz.oneadapter.OneAdapter
import com.idanatz.oneadapter.external.interfaces.Diffable

import nl.torravio.wait.databinding.FragmentMagazineIterationsBinding

import events.BottomNavigationItemSelectedEvent

import nl.torravio.wait.R
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.literature.MagazineIteration
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.modules.BannerAdAdapterModule
import nl.torravio.wait.modules.LiteratureDescriptionAdapterModule
import nl.torravio.wait.modules.MagazineIterationAdapterModule
import nl.torravio.wait.ui.actionbar.WaitActionBarFragment
import nl.torravio.wait.ui.packages.BasicPackageNotice
import nl.torravio.wait.views.LocationAccessComposable
import nl.torravio.wait.util.AdSpanSizeLookup
import nl.torravio.wait.util.GridSpacingDecoration
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.util.dpToPx

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.idanatz.oneadapter.external.modules.PagingModule

class MagazineIterationsFragment : Fragment() {
    private val navArgs: MagazineIterationsFragmentArgs by navArgs()
    private val viewModel: MagazineIterationsViewModel by viewModels()

    private lateinit var currentDecoration: GridSpacingDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // Landscape gives 4 columns and portrait gives 2; the decoration is built once here and
        // reused by onViewCreated.
        val numCols = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
        currentDecoration = GridSpacingDecoration(numCols, dpToPx(5), 1)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The binding is kept in _binding, which onDestroyView clears, so later view access goes
        // through safe calls.
        val binding = FragmentMagazineIterationsBinding.bind(inflater.inflate(R.layout.fragment_magazine_iterations, container, false))
        _binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // The iteration module is removed here, not in onDestroyView, because the field lives
        // beyond the view.
        iterationModule?.removeAllObservers()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter holds the RecyclerView, so it is dropped with the view's binding.
        adapter = null
        _binding = null
    }

    /**
     * Set by pull-to-refresh; the first iterations emission after a refresh leaves the spinner on
     * and clears the flag, and the next emission turns the spinner off.
     */
    private var refreshPending = false
    private var _binding: FragmentMagazineIterationsBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the action bar
        val actionBar = WaitActionBarFragment()
        childFragmentManager.beginTransaction().apply {
            add(R.id.actionBar, actionBar)
            commit()
        }

        actionBar.showBackButton()
        actionBar.hideSearch()

        val numCols = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
        // The decoration is added to each new RecyclerView, while its column count stays as set in
        // onCreate.
        _binding?.recyclerView?.addItemDecoration(currentDecoration)
        _binding?.recyclerView?.layoutManager = GridLayoutManager(context, numCols)
        val context = activity
        context?.also {
            // When the view is rebuilt, the previous module's observers are removed before it is
            // replaced.
            iterationModule?.removeAllObservers()
            iterationModule = MagazineIterationAdapterModule(navArgs.literatureItem)
            _binding?.recyclerView?.let { recyclerView ->
                adapter = OneAdapter(recyclerView).apply {
                    attachItemModule(LiteratureDescriptionAdapterModule())
                    attachItemModule(iterationModule!!)
                    attachItemModule(BannerAdAdapterModule(it))
                    // onLoadMore asks for currentPage + 1, so a current page of 1 fetches page 2;
                    // page 1 comes from the initial fetch and the refresh listener.
                    attachPagingModule(object : PagingModule() {
                        override fun provideModuleConfig() = PagingLoadingItem()

                        override fun onLoadMore(currentPage: Int) {
                            viewModel.fetchMagazineIterations(navArgs.literatureItem.id, currentPage + 1)
                        }
                    })
                }
            }
        }
        (_binding?.recyclerView?.layoutManager as? GridLayoutManager)?.spanSizeLookup =
                AdSpanSizeLookup(adapter!!, numCols, 1)

        // Set magazine iterations to non-animating.
        _binding?.recyclerView?.itemAnimator = null

        // Initialize the list of iterations, only containing the header at first
        renderIterations(listOf())

        viewModel.iterations.observe(viewLifecycleOwner) {
            // Each emitted page's data is flattened into one list in page order before rendering.
            renderIterations(it.flatMap { pm -> pm.data.toList() })
            if (!refreshPending) {
                _binding?.magazineListRefresher?.isRefreshing = false
            }
            refreshPending = false
        }

        _binding?.magazineListRefresher?.setOnRefreshListener {
            refreshPending = true

            // Reload data
            viewModel.fetchMagazineIterations(navArgs.literatureItem.id, 1)
        }

        // The first load always asks for page 1, the same as a refresh.
        viewModel.fetchMagazineIterations(navArgs.literatureItem.id, 1)

        _binding?.basicPackageView?.setContent { BasicPackageNotice() }
        _binding?.locationAccessNotice?.setContent { LocationAccessComposable() }

        SessionManager.getInstance().sessionActive.observe(viewLifecycleOwner) {
            // A null session gives false here, so the basic-package notice is hidden.
            _binding?.basicPackageView?.isVisible = SessionManager.getInstance().session?.surroundingPackage == SurroundingPackage.BASIC
        }

        GpsLocationTracker.getInstance().gpsAccessState.observe(viewLifecycleOwner) {
            // The location notice shows only when GPS access isn't granted and no tablet
            // surrounding is set.
            _binding?.locationAccessNotice?.isVisible = it != GPSAccessState.GRANTED && !WaitUtil.isTabletSurroundingSet()
        }
    }

    private fun renderIterations(iterations: List<MagazineIteration>) {
        // An empty list, as in the first render, resets the paging state so endless scrolling
        // starts again.
        if (iterations.isEmpty()) {
            // Reset the state of the adapter's endless scroll listener
            adapter?.internalAdapter?.paging?.reset()
        }

        // Iterations are copied and the literature item goes in at index 0, so an empty input
        // still renders the header row.
        val items = iterations.map { it.copy() }.toMutableList<Diffable>()
        items.add(0, navArgs.literatureItem)
        adapter?.setItems(items)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBottomNavigationItemSelected(event: BottomNavigationItemSelectedEvent) {
        // The bottom-navigation destination is compared with this fragment's destination id,
        // falling back to -1 when that lookup returns null; on a match the back stack is popped.
        if (event.destination.id == findNavController().findDestination(R.id.magazineIterationsFragment)?.id
                ?: -1) {
            findNavController().popBackStack()
        }
    }

    /**
     * The module outlives the view and is replaced in onViewCreated; the adapter is rebuilt there
     * and nulled in onDestroyView.
     */
    private var iterationModule: MagazineIterationAdapterModule? = null
    private var adapter: OneAdapter? = null
}
