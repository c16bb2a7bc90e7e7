package nl.torravio.wait.managers

import app.net.results.ModelResult
import kotlin.jvm.internal.Ref
import nl.torravio.wait.models.WaitGTFSStopSession

/**
 * @param done Is done when true
 */
private fun vehicleStopCallback(done: Ref.BooleanRef): (ModelResult<WaitGTFSStopSession>) -> Unit = {
    done.element = true
}
