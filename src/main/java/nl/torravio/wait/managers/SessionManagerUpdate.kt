/*
 * Restarts a SessionManager's session, first stopping the current one when forceStop is set, then
 * picks the kind of session to start from surrounding state held by WaitUtil. A set tablet
 * surrounding is used directly. Otherwise, on the main thread, a stored session surrounding id is
 * used first. Missing location data or a wifi surrounding without an id starts an
 * unknown-surrounding session. Otherwise models are updated and SurroundingDetector.getSurrounding
 * is called.
 */
package nl.torravio.wait.managers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import nl.torravio.wait.util.WaitUtil

internal suspend fun updateSession(manager: SessionManager, forceStop: Boolean) {
    if (forceStop) {
        // waitQueueEnd runs in finally, so the queue is marked inactive even if stopSession
        // throws; such exceptions are dropped and the update goes on.
        try {
            manager.waitQueueStart()
            manager.stopSession(true)
        } catch (ignored: Exception) {
        } finally {
            manager.waitQueueEnd()
        }
    }

    delay(200)

    if (!WaitUtil.isTabletSurroundingSet()) {
        withContext(Dispatchers.Main) {
            val context = WaitApplication.appContext
            if (WaitUtil.isWaitAvailable(context)) {
                if (WaitUtil.isSessionSurroundingSet()) {
                    val sessionId = WaitUtil.getSessionSurroundingId()
                    if (sessionId != null) {
                        WaitUtil.setTabletSurroundingId(sessionId)
                        manager.startSurroundingSession(sessionId)
                        // This leaves only the withContext block, so updating is still cleared at
                        // the end.
                        return@withContext
                    }
                }
                if (!WaitUtil.isLocationSurroundingsSet()) {
                    WaitUtil.setStartedForIndefiniteData(context, true)
                    manager.startUnknownSurroundingSession()
                } else if (WaitUtil.isWifiSurroundingSet() && WaitUtil.getWifiSurroundingId() == null) {
                    WaitUtil.setStartedForIndefiniteData(context, true)
                    manager.startUnknownSurroundingSession()
                } else {
                    manager.uiScope.launch {
                        (BillingManager.getInstance() as ModelManager).updateAll()
                    }
                    // Challenges are reset to 0 before surrounding lookup starts.
                    WaitUtil.setConfiguredChallenges(context, 0)
                    WaitUtil.setStartedForIndefiniteData(context, false)
                    SurroundingDetector.getInstance(context).getSurrounding()
                }
            } else {
                WaitUtil.setStartedForIndefiniteData(context, true)
                manager.startUnknownSurroundingSession()
            }
        }
    } else {
        manager.startSurroundingSession(WaitUtil.getTabletSurroundingId())
    }

    manager.updating = false
}
