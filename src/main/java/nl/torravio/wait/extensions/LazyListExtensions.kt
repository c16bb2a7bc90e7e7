package nl.torravio.wait.extensions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow

/**
 * Calls [onLoadMore] whenever the last visible item comes within [buffer] items of the end of the
 * list.
 */
@Composable
fun LazyListState.OnLoadMore(buffer: Int, onLoadMore: () -> Unit) {
    val shouldLoadMore by remember {
        derivedStateOf {
            val total = layoutInfo.totalItemsCount
            val lastVisible = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            total > 0 && lastVisible >= total - 1 - buffer
        }
    }
    LaunchedEffect(this) {
        snapshotFlow { shouldLoadMore }.collect { if (it) onLoadMore() }
    }
}
