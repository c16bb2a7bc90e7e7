package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.WaitInfoPlusTrainSession
import nl.torravio.wait.models.ov.InfoPlusTrain

/**
 * Starts an Info+ train session and emits its result into the given live data scope.
 * The session queue is always released when this ends.
 */
class InfoPlusTrainSessionCollector(
    private val manager: SessionManager,
    private val train: InfoPlusTrain
) {
    suspend fun collect(scope: LiveDataScope<ModelResult<WaitInfoPlusTrainSession>>) {
        try {
            // The finally block below releases this queue on every exit, including a thrown
            // exception.
            manager.waitQueueStart()
            // unless the session state is known to be inactive, report the request as canceled
            if (manager.sessionActive.value != false) {
                scope.emit(
                    ModelResult<WaitInfoPlusTrainSession>(
                        null,
                        WaitError.CANCELED
                    )
                )
                return
            }

            // Step 1 finishes on the main thread before step 2 starts on the session dispatcher,
            // because withContext suspends until each block returns.
            withContext(Dispatchers.Main) { startInfoPlusTrainSessionStep1(manager) }
            withContext(manager.dispatcher) {
                startInfoPlusTrainSessionStep2(
                    manager, train, scope
                )
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            scope.emit(ModelResult<WaitInfoPlusTrainSession>(null, WaitError.CANCELED))
        } finally {
            manager.waitQueueEnd()
        }
    }

}
