/*
 * Picks one of two tasks by type: 0 flushes app events for the given FlushReason unless the crash
 * guard reports AppEventsCore as crashing, passing any throwable to the guard, and any other value
 * hands a possibly null SessionManager to the session timeout handler.
 */
package app.analytics

import com.facebook.appevents.FlushReason
import nl.torravio.wait.managers.SessionManager
import nl.torravio.wait.managers.SessionTimeoutHandler
import shield.ExceptionShield

// Runs one of two small tasks, chosen by [type].
class FlushRunnable(private val any: Any?, private val type: Int) : Runnable {

    override fun run() {
        if (this.type != 0) {
            SessionTimeoutHandler.onSessionTimeout(this.any as SessionManager?)
        } else {
            val reason = this.any as FlushReason
            if (!ExceptionShield.isCrashing(AppEventsCore::class.java)) {
                try {
                    AppEventsCore.flush(reason)
                } catch (e: Throwable) {
                    ExceptionShield.handleCrash(AppEventsCore::class.java, e)
                }
            }
        }
    }
}
