package nl.torravio.wait.managers

import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/**
 * @param done Is done when true
 */
private suspend fun waitForStopDone(done: Ref.BooleanRef) {
    // Polls every 100 ms until the flag is set. Never returns if nothing sets it.
    while (!done.element) {
        delay(100)
    }
}
