/*
 * Suspends, checking every 100 ms, until the shared flag is true, with no timeout.
 */
package nl.torravio.wait.managers

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

internal suspend fun waitUntilKV6TrainDone(done: Ref.BooleanRef) {
    while (!done.element) {
        delay(100)
    }
}
