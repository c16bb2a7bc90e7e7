/*
 * Builds an observer callback that ignores the KV6 train session result, success or error, and
 * only sets the shared done flag.
 */
package nl.torravio.wait.managers

import kotlin.jvm.internal.Ref
import nl.torravio.wait.models.WaitKV6TrainSession
import app.net.results.ModelResult

internal fun refreshKV6TrainDoneCallback(
    done: Ref.BooleanRef,
): (ModelResult<WaitKV6TrainSession>) -> Unit {
    return { _ ->
        done.element = true
    }
}
