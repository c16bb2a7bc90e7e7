/*
 * Builds an observer callback that ignores the OV session result, success or error, and only sets
 * the shared done flag.
 */
package nl.torravio.wait.managers

import kotlin.jvm.internal.Ref
import nl.torravio.wait.models.WaitOVSession
import app.net.results.ModelResult

internal fun refreshOVSessionDoneCallback(done: Ref.BooleanRef): (ModelResult<WaitOVSession>) -> Unit {
    return { _ ->
        done.element = true
    }
}
