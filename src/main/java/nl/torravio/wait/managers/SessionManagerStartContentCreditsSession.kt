/*
 * Starts a content credits session and emits the outcome into a LiveData scope, holding the
 * manager's wait queue while it works. After stopping any current session, it calls the repository
 * and applies returned data on the main thread. It then refreshes credit balance and purchases
 * before emitting the result.
 */
package nl.torravio.wait.managers

import androidx.lifecycle.LiveDataScope
import app.net.results.ModelResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.torravio.wait.models.WaitContentCreditsSession
import nl.torravio.wait.models.WaitError
import nl.torravio.wait.models.literature.LiteratureType
import nl.torravio.wait.repositories.LoginRepository

internal suspend fun LiveDataScope<ModelResult<WaitContentCreditsSession>>.startContentCreditsSession(
    manager: SessionManager,
    literatureType: LiteratureType,
    contentId: Int
) {
    // Checked before entering the queue, so no waitQueueEnd() is needed here
    if (!LoginRepository.getInstance().hasAccessToken()) {
        emit(ModelResult(null, WaitError.CANCELED))
        return
    }

    try {
        manager.waitQueueStart()

        // A null value also cancels, so only a session known to be inactive proceeds.
        if (manager.sessionActive.value != false) {
            emit(ModelResult(null, WaitError.CANCELED)); return
        }

        manager.cancelLinger()
        manager.stopSession(true)

        val result = manager.sessionRepository.startContentCreditsSession(literatureType, contentId)
        result.data?.let {
            withContext(Dispatchers.Main) {
                updateContentCredits(manager, it, literatureType, contentId)
            }
        }
        ContentCreditManager.getInstance().updateBalance()
        ContentCreditManager.getInstance().updatePurchases()
        emit(result)
    } catch (e: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of becoming a CANCELED result.
        throw e
    } catch (e: Exception) {
        emit(ModelResult(null, WaitError.CANCELED))
    } finally {
        // The finally block releases the queue on every exit after the try starts, including the
        // early return.
        manager.waitQueueEnd()
    }
}
