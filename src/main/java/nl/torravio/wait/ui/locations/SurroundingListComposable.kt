/*
 * Shows a panel filling half of the available height that lists map surroundings, with a drag
 * handle on top and a slot for loading content. While `loading` is false, a lazy list shows an
 * optional session timer item, an optional banner and then one row per surrounding. The timer item
 * hosts a `SessionTimerFragment` in an inflated view binding through the given `FragmentManager`.
 * Remembered state records the current fragment and container so the fragment is added only when
 * the container changes. A lifecycle observer shares `listState` with the list and jumps it back
 * to the top on every resume.
 */
package nl.torravio.wait.ui.locations

import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidViewBinding
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import nl.torravio.wait.databinding.SessionTimerContainerBinding
import kotlinx.coroutines.launch
import nl.torravio.wait.R
import nl.torravio.wait.models.map.MapSurrounding
import nl.torravio.wait.ui.lifecycle.OnLifecycleEvent
import nl.torravio.wait.ui.sessions.timer.SessionTimerFragment

/**
 * The two session flags are independent, so both extra items can appear together, with the timer
 * above the banner. When `parentFragmentManager` is null, the timer container is inflated but no
 * fragment is attached to it.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun SurroundingListComposable(surroundings: List<MapSurrounding> = emptyList(),
                              loading: Boolean = false,
                              onSurroundingClick: (MapSurrounding) -> Unit = {},
                              loadingContent: @Composable () -> Unit = { SurroundingListPlaceholder() },
                              isOVSession: Boolean = false,
                              isQRSession: Boolean = false,
                              parentFragmentManager: FragmentManager? = null) {

    // Shared by the `LazyColumn` and the resume handler, so the handler scrolls the very list
    // being shown.
    val listState = rememberLazyListState()
    // `scrollToItem` is a suspend function, so the resume handler needs this composition-bound
    // scope to launch it.
    val scope = rememberCoroutineScope()

    // Remembered at the top of this composable rather than inside the list item. It survives the
    // item scrolling out of view or the list being swapped for loadingContent, and the fragment
    // left in the old container is replaced when the item comes back.
    var sessionTimerFragment: SessionTimerFragment? by remember { mutableStateOf(null) }
    // The container is compared by reference below, so a freshly inflated binding counts as a new
    // container even when the layout is the same.
    var sessionTimerContainer: FrameLayout? by remember { mutableStateOf(null) }

    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                // Scroll back to the top of the list when the screen resumes
                scope.launch {
                    // Jumps without animation to index 0 at offset 0, which is the timer or banner
                    // item when either is shown.
                    listState.scrollToItem(0, 0)
                }
            }
            else -> {}
        }
    }

    Column(verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally) {
        // Only the top two corners are rounded, which gives the sheet look against whatever sits
        // behind it.
        Surface(modifier = Modifier
                .fillMaxHeight(0.5f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(topStart = 22.dp, topEnd = 22.dp)),
                color = Color.White) {

            // background brush
            Box(modifier = Modifier
                    .fillMaxHeight()
                    .fillMaxWidth()
                    .background(brush = Brush.verticalGradient(listOf(
                            colorResource(R.color.colorBackground).copy(alpha = 0.8f),
                            colorResource(R.color.colorBackground)), endY = 150f),)
            ) {

                // The drag handle stays fixed above the content, and only the list below it
                // scrolls.
                Column(modifier = Modifier.fillMaxSize()) {
                    // Drag handle
                    Box(modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(vertical = 8.dp),
                            contentAlignment = Alignment.Center
                    ) {
                        // The 2.dp corner radius is half of the bar's 4.dp height, so the 62.dp
                        // bar ends up with fully rounded ends.
                        Box(modifier = Modifier
                                .wrapContentWidth()
                                .wrapContentHeight()
                                .clip(RoundedCornerShape(2.dp))) {
                            Box(modifier = Modifier
                                    .width(62.dp)
                                    .height(4.dp)
                                    .background(Color.DarkGray.copy(alpha = 0.2f)))
                        }
                    }

                    // Content
                    if (loading) {
                        // While loading, the `LazyColumn` leaves composition entirely, including
                        // the timer item's view binding. The remembered fragment state survives
                        // this.
                        loadingContent()
                    } else {
                        // Item order is fixed: session timer, then OV banner, then surroundings.
                        // Index 0 therefore depends on the two flags.
                        LazyColumn(state = listState) {
                            if (isQRSession) {
                                item() {
                                    // Host the session timer fragment inside the list
                                    AndroidViewBinding(SessionTimerContainerBinding::inflate,
                                            modifier = Modifier
                                                    .wrapContentSize()
                                                    .padding(horizontal = 10.dp)
                                                    .padding(top = 10.dp)) {
                                        // If the inflated layout has no view with this id, the
                                        // update block does nothing and no fragment is created.
                                        val container =
                                                root.findViewById<FrameLayout>(R.id.container)
                                        if (container != null) {
                                            // The update block runs on every recomposition of this
                                            // item, so this check creates and adds a
                                            // SessionTimerFragment only once per inflated container.
                                            if (sessionTimerFragment == null || sessionTimerContainer !== container) {

                                                // A new instance is made on every pass that reaches
                                                // here, and the state below is set even when no
                                                // manager is present. Later passes with the same
                                                // container therefore skip this block.
                                                val fragment = SessionTimerFragment()
                                                parentFragmentManager?.let {
                                                    val transaction = it.beginTransaction()
                                                    // Removing the previous fragment in the same
                                                    // transaction keeps only one timer attached when the
                                                    // container is re-inflated.
                                                    sessionTimerFragment?.let { old -> transaction.remove(old) }
                                                    // `commit` schedules the transaction to run later,
                                                    // so the fragment is not attached yet when this
                                                    // update block returns.
                                                    transaction
                                                            .add(R.id.container, fragment)
                                                            .commit()
                                                }
                                                // Recording both values ends the retry loop: the
                                                // next update pass with the same container sees a
                                                // match and skips creation.
                                                sessionTimerFragment = fragment
                                                sessionTimerContainer = container

                                            }
                                        }
                                    }
                                }
                            }

                            if (isOVSession) {
                                item() {
                                    // Takes no parameters, so the banner's content depends only on
                                    // its own composable.
                                    SurroundingListOvBanner()
                                }
                            }

                            // Rows are keyed by position only, and each click handler reads
                            // `surroundings[index]` at click time from the list captured in this
                            // composition.
                            items(surroundings.size) { index ->
                                SurroundingListItem(Modifier.clickable { onSurroundingClick(surroundings[index]) },
                                        surroundings[index])
                            }
                        }
                    }
                }
            }
        }
    }
}
