package nl.torravio.wait.extensions

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume

/** Suspends until the LiveData delivers a value (its current one if it has one) and returns it. */
suspend fun <T> LiveData<T>.await(): T = withContext(Dispatchers.Main.immediate) {
    suspendCancellableCoroutine { cont ->
        val observer = object : Observer<T> {
            override fun onChanged(value: T) {
                removeObserver(this)
                if (cont.isActive) cont.resume(value)
            }
        }
        observeForever(observer)
        cont.invokeOnCancellation { android.os.Handler(android.os.Looper.getMainLooper()).post { removeObserver(observer) } }
    }
}

/** Observes [liveData] for the lifetime of [owner]. */
fun <T> observeWith(liveData: LiveData<T>, owner: LifecycleOwner, observer: Observer<in T>) =
    liveData.observe(owner, observer)

/** Calls [onLoadMore] when the list is scrolled to within [buffer] items of its end. */
@Composable
fun LazyListState.OnLoadMore(buffer: Int, onLoadMore: () -> Unit) {
    val loadMore = remember {
        derivedStateOf {
            val total = layoutInfo.totalItemsCount
            val last = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: 0
            total > 0 && last >= total - 1 - buffer
        }
    }
    LaunchedEffect(loadMore) {
        snapshotFlow { loadMore.value }.collect { if (it) onLoadMore() }
    }
}
