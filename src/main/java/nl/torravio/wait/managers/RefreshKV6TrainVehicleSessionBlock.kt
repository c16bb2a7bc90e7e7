/*
 * Refreshes the KV6 train session for previousKV6Train and returns at once when it is null.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.Observer
import androidx.lifecycle.liveData
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.withContext

internal suspend fun SessionManager.refreshKV6TrainVehicleSessionBlock() {
    val v = previousKV6Train ?: return

    val done = Ref.BooleanRef()

    val data = liveData(context = dispatcher) {
        startKV6TrainSessionFlow(this@refreshKV6TrainVehicleSessionBlock, v)
    }

    val observer = Observer(refreshKV6TrainDoneCallback(done))
    // Observing forever makes the liveData active, which starts its block; the first emitted
    // result sets done.
    data.observeForever(observer)

    try {
        withContext(dispatcher) {
            waitUntilKV6TrainDone(done)
        }
    } finally {
        // Runs even on cancellation, so the forever observer is always detached.
        data.removeObserver(observer)
    }
}
