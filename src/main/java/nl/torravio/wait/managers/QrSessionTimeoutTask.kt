/*
 * Runs when a QR session's timer fires. It posts the QR timeout event and the session stop to the
 * main handler, and clears the stored QR code at once on the timer thread.
 */
package nl.torravio.wait.managers

import java.util.TimerTask
import kotlinx.coroutines.launch
import nl.torravio.wait.WaitApp

class QrSessionTimeoutTask(private val manager: SessionManager) : TimerTask() {
    override fun run() {
        println("QR SESSION TIMEOUT")
        WaitApp.mainHandler.post({
            manager.timeoutEvents.value = SessionManager.TimeoutType.QR
            manager.scope.launch(manager.dispatcher) { manager.stopSession(true) }
        })
        manager.storeQrSession(null);
    }

    companion object {
        const val ZERO_COUNT = 0
    }
}
