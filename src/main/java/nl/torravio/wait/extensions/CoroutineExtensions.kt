package nl.torravio.wait.extensions

import android.os.SystemClock
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext

/**
 * Returns a flow that can be used to throttle/conflate a source flow.
 *
 * Throttling works by emitting not until [waitMillis] have passed. This is done by using an
 * internal time-stamp. Whenever there is interest in the value, the time stamp progresses
 * forward [waitMillis]. If an interest in the same value persists, then it will be emitted
 * after waitMillis has passed.
 *
 * The delayed emission happens in the context of the collecting scope.
 *
 * @param waitMillis The amount of millis to wait
 */
fun <T> Flow<T>.throttle(waitMillis: Int): Flow<T> {
    return flow {
        coroutineScope {
            val context = coroutineContext
            // Starting at zero lets the first value be emitted at once.
            var nextMillis = 0L
            var job: Deferred<Unit>? = null

            this@throttle.collect { value ->
                val currentMillis = SystemClock.uptimeMillis()
                val lastMillis = nextMillis
                if (lastMillis < currentMillis) {
                    // With waitMillis 100, a value at uptime 1000 is emitted and sets 1100. A
                    // value at 1050 then waits 50 ms.
                    nextMillis = currentMillis + waitMillis
                    emit(value)
                    // Cancelling drops a pending delayed value so it cannot arrive after this
                    // newer one.
                    job?.cancel()
                } else {
                    job?.cancel()
                    job = async {
                        val delay = nextMillis - currentMillis
                        delay(delay)
                        // Emits only if no other value moved the time stamp while this one waited.
                        if (lastMillis == nextMillis) {
                            nextMillis = SystemClock.uptimeMillis() + waitMillis
                            // Emitting must happen in the collector's context, so the delayed
                            // value switches back to it before emitting.
                            withContext(context) {
                                emit(value)
                            }
                        }
                    }
                }
            }
        }
    }
}
