/*
 * Handles a bound platform service's reply. A message is acted on only when its id matches the
 * connection's reply id. The connection then receives null if the reply names an error type, or
 * the whole reply bundle otherwise, and the service is unbound. Any throwable goes to the crash
 * shield instead of escaping.
 */
package app.messaging

import android.os.Handler
import android.os.Message
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

class PlatformReplyHandler(
    private val connection: PlatformServiceConnection
) : Handler() {
    override fun handleMessage(message: Message) {
        // Once the crash shield has flagged this handler, every later message is dropped
        // unhandled.
        if (CrashShieldHandler.isObjectCrashing(this)) {
            return
        }
        try {
            if (message.what == connection.replyMessageId) {
                val extras = message.getData()
                val errorType = extras.getString("com.facebook.platform.status.ERROR_TYPE")
                if (errorType != null) {
                    connection.deliverResult(null)
                } else {
                    connection.deliverResult(extras)
                }
                try {
                    connection.context.unbindService(connection)
                } catch (e: IllegalArgumentException) {
                    // Failure to unbind is ignored.
                }
            }
        } catch (e: Throwable) {
            CrashShieldHandler.handleThrowable(e, this)
        }
    }
}
