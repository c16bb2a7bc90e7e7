/*
 * Builds an observer callback that ignores the GTFS vehicle session result, success or error, and
 * only sets the shared done flag.
 */
package nl.torravio.wait.managers

import kotlin.jvm.internal.Ref
import nl.torravio.wait.models.WaitGTFSVehicleSession
import app.net.results.ModelResult

internal fun refreshGTFSVehicleSessionDoneCallback(
    done: Ref.BooleanRef,
): (ModelResult<WaitGTFSVehicleSession>) -> Unit {
    return { _ ->
        done.element = true
    }
}
