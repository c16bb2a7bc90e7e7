package app.messaging

import android.content.Context
import android.content.ServiceConnection
import android.os.Bundle

/** A bound platform service that answers with a message of id replyMessageId. */
abstract class PlatformServiceConnection : ServiceConnection {
    abstract val context: Context
    abstract val replyMessageId: Int

    /** Hands on the reply's extras, or null when the reply carried an error. */
    abstract fun deliverResult(result: Bundle?)
}
