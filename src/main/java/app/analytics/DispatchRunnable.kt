package app.analytics

import androidx.lifecycle.MutableLiveData
import app.net.results.BackoffBytesResult

// Runs one of several small tasks, chosen by [type].
class DispatchRunnable(private val first: Any?, private val type: Int, private val second: Any?) : Runnable {

    /**
     * Passes the downloaded bytes to first, wrapped in a finished BackoffBytesResult. (The R8-merged
     * types 0, Facebook event logging, and 1, Mapbox snapshots, were library internals.)
     */
    override fun run() {
        val bytes = this.second as ByteArray
        (this.first as MutableLiveData<Any?>).value = BackoffBytesResult(100.0f, bytes.size.toLong(), bytes)
    }
}
