/*
 * Builds an observer callback that ignores the InfoPlus train session result, success or error,
 * and only sets the shared done flag.
 */
package nl.torravio.wait.managers

import kotlin.jvm.internal.Ref
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import app.net.results.ModelResult

internal fun refreshInfoPlusTrainDoneCallback(
    done: Ref.BooleanRef,
): (ModelResult<WaitInfoPlusTrainSession>) -> Unit {
    return { _ ->
        done.element = true
    }
}
