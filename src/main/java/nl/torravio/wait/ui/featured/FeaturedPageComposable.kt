/*
 * Renders the featured page: a pull-to-refresh list of articles read from the view model's
 * LiveData, with an overlaid bottom column, a top fade and a hosted action bar. The list puts a
 * highlighted block first and a bottom spacer last, and asks the view model for more pages as the
 * user scrolls. Refreshes come from a pull, or from a change in the app's foreground count, and
 * init runs on ON_CREATE. Two fragments are inflated into view-binding containers and added once
 * through the caller's fragment manager; the added instances are kept in remembered state.
 */
package nl.torravio.wait.ui.featured

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle

import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.viewmodel.compose.viewModel

import nl.torravio.wait.R
import nl.torravio.wait.WaitApp
import nl.torravio.wait.databinding.ViewGtfsFloatingButtonContainerBinding
import nl.torravio.wait.databinding.ViewWaitActionbarContainerBinding
import nl.torravio.wait.extensions.OnLoadMore
import nl.torravio.wait.managers.GpsLocationTracker
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.models.GPSAccessState
import nl.torravio.wait.models.articles.TextualArticle
import nl.torravio.wait.models.surrounding.SurroundingPackage
import nl.torravio.wait.ui.actionbar.WaitActionBarFragment
import nl.torravio.wait.ui.gtfs.GTFSFloatingButtonFragment
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.packages.BasicPackageNotice
import nl.torravio.wait.ui.theme.WaitTheme
import nl.torravio.wait.util.WaitUtil
import nl.torravio.wait.views.LocationAccessComposable

/**
 * parentFragmentManager has no default and is the only manager used to add the action bar and GTFS
 * button fragments, so its lifecycle must cover the composable.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun FeaturedPageComposable(
    modifier: Modifier = Modifier,
    viewModel: FeaturedViewModel = viewModel(),
    onTextualArticleClick: (TextualArticle) -> Unit = {},
    parentFragmentManager: FragmentManager
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    val textualArticles by viewModel.articles.observeAsState()
    val isRefreshing by viewModel.loading.observeAsState()
    // Until the loading LiveData emits, isRefreshing is null and is treated as not refreshing.
    val pullRefreshState = rememberPullRefreshState(refreshing = isRefreshing ?: false, onRefresh = {
        viewModel.refresh()
    })
    // Remembered so recompositions see the fragment already added and do not add a second one.
    var actionBarFragment: WaitActionBarFragment? by remember {
        mutableStateOf(null)
    }
    var gtfsButtonFragment: GTFSFloatingButtonFragment? by remember {
        mutableStateOf(null)
    }
    val inSession by SessionManager.getInstance().inSession.observeAsState()
    val foreground by WaitApp.foregroundCount.observeAsState()
    // Kept in saved state, so the last handled foreground count survives recreation and the effect
    // below does not refresh again for a count it already saw.
    var foregroundCounter by rememberSaveable {
        mutableStateOf(0)
    }
    val gpsAccessState by GpsLocationTracker.instance.gpsAccessState.observeAsState()
    // Only ON_CREATE is handled; every other lifecycle event is ignored.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_CREATE -> {
                viewModel.init()
            }

            else -> {
            }
        }
    }
    // Refresh once for every new foreground count
    LaunchedEffect(foreground) {
        // Example: counter 0, foreground becomes 1, so refresh and store 1; a later recomposition
        // with foreground 1 does nothing. A null foreground also differs from 0, so it refreshes
        // once and stores 0.
        if (foreground != foregroundCounter) {
            println("Foreground: $foreground")
            viewModel.refresh()
            foregroundCounter = foreground ?: 0
        }
    }
    WaitTheme {
        Box(modifier = modifier.fillMaxSize().padding(0.dp)) {
            Box(modifier = modifier.fillMaxSize().padding(15.dp))
            {
                LazyColumn(
                    state = listState,
                    modifier = Modifier.pullRefresh(pullRefreshState),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // First item holds the highlighted articles, the last one is bottom spacing
                    items((textualArticles ?: emptyList()).size + 2) { index ->
                        when (index) {
                            // Index 0 first reserves room for the overlaid action bar. Its pixel
                            // height is divided by density to get dp, for example 168 px at
                            // density 3 gives 56 dp.
                            0 -> {
                                val context = LocalContext.current
                                val density = LocalDensity.current
                                Spacer(
                                    modifier = Modifier.height(
                                        (context.resources.getDimension(R.dimen.wait_action_bar_height) / density.density).dp
                                    )
                                )
                                // The highlighted block gets the full article list and forwards
                                // taps to the same click callback as the rows.
                                FeaturedHighlightedComposable(
                                    Modifier
                                        .fillMaxWidth()
                                        .wrapContentHeight(),
                                    { onTextualArticleClick(it) },
                                    textualArticles ?: emptyList()
                                )
                                Spacer(modifier = Modifier.height(10.dp))
                            }

                            (textualArticles ?: emptyList()).size + 1 -> {
                                // Reached at index size + 1. With 5 articles the indexes run 0 to
                                // 6, and 6 is this spacer.
                                Spacer(modifier = Modifier.height(126.dp))
                            }

                            else -> {
                                // Rows at indexes 1 to size map to article index - 1, so index 1
                                // shows article 0. A null list yields no row and no click.
                                val itemModifier = Modifier.clickable {
                                    textualArticles?.get(index - 1)?.let { onTextualArticleClick(it) }
                                }
                                textualArticles?.get(index - 1)?.let { article ->
                                    FeaturedContentItem(itemModifier, article)
                                }
                            }
                        }
                    }
                }

                // The next page is requested only while the view model reports one; the list then
                // grows through the articles LiveData.
                listState.OnLoadMore(4) {
                    if (viewModel.hasNextPage) {
                        viewModel.loadNextPage()
                    }
                }

                // Placed after the list in the same Box so it draws above it, driven by the same
                // state and loading flag as the pull gesture.
                PullRefreshIndicator(
                    refreshing = isRefreshing ?: false,
                    state = pullRefreshState,
                    modifier = Modifier
                        .align(Alignment.TopCenter),
                )
            }
            // Aligned to the bottom of the outer Box, so it overlays the list rather than pushing
            // it up.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
                    .align(Alignment.BottomCenter)
            ) {
                Box(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.End)
                        .padding(end = 2.dp)
                ) {
                    // The GTFS button container is inflated only when
                    // WaitUtil.isTabletSurroundingSet() returns false.
                    if (!WaitUtil.isTabletSurroundingSet()) {
                        AndroidViewBinding(
                            factory = ViewGtfsFloatingButtonContainerBinding::inflate,
                            modifier = Modifier
                                .wrapContentSize()
                        ) {
                            // The update block can run again on later recompositions. The fragment
                            // is added only when the container is found and none is remembered
                            // yet.
                            val fragContainerView = root.findViewById<FrameLayout>(R.id.gtfsFab)
                            if (fragContainerView != null) {
                                if (gtfsButtonFragment == null) {
                                    gtfsButtonFragment = GTFSFloatingButtonFragment()
                                    parentFragmentManager.beginTransaction().apply {
                                        add(R.id.gtfsFab, gtfsButtonFragment!!)
                                        commit()
                                    }
                                }
                            }
                        }
                    }
                }
                // Any state other than GRANTED shows the prompt, including null before the
                // tracker's LiveData emits.
                if (gpsAccessState != GPSAccessState.GRANTED) {
                    LocationAccessComposable(modifier = Modifier
                        .padding(start = 15.dp, end = 15.dp, bottom = 15.dp))
                }
                // The null-safe check treats an unknown session flag as not in session. The
                // session object is then read directly from the singleton, and the notice appears
                // only for the BASIC package.
                if (inSession == true) {
                    val waitSession = SessionManager.getInstance().session
                    if (waitSession?.surroundingPackage == SurroundingPackage.BASIC) {
                        BasicPackageNotice(
                            modifier = Modifier
                                .padding(start = 15.dp, end = 15.dp, bottom = 15.dp)
                        )
                    }
                }
            }
            // Drawn after the list, so content scrolling under the top 150 dp fades from the
            // background colour at 80 percent alpha to transparent.
            Box(
                modifier = Modifier
                    .height(150.dp)
                    .fillMaxWidth()
                    .background(
                        brush = Brush.verticalGradient(
                            colors = listOf(
                                colorResource(id = R.color.colorBackground).copy(alpha = 0.8f),
                                Color.Transparent
                            )
                        )
                    )
            )
            // Composed last in the outer Box, so the action bar sits above the list, gradient and
            // bottom column.
            AndroidViewBinding(
                factory = ViewWaitActionbarContainerBinding::inflate,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight()
            ){
                val actionBarContainer = root.findViewById<FrameLayout>(R.id.actionBar)
                // Both checks guard the add, so repeated update passes leave a single action bar
                // fragment.
                if (actionBarContainer != null && actionBarFragment == null) {
                    actionBarFragment = WaitActionBarFragment()
                    // The flag is set before the transaction, so the fragment's arguments are in
                    // place when it is added.
                    actionBarFragment!!.arguments = bundleOf(Pair("inset_safe_area", false))
                    parentFragmentManager.beginTransaction().apply {
                        add(R.id.actionBar, actionBarFragment!!)
                        commit()
                    }
                    // refresh is called once, in the same pass that creates and commits the
                    // fragment.
                    actionBarFragment!!.refresh()
                }
            }
        }
    }
}
