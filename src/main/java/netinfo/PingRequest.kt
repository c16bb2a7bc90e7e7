/*
 * Measures a host as a DiagnosticRequest by timing count sequential HEAD requests, reporting
 * progress after each one and summarising the answered ones as a PingResult.
 */
package netinfo

import app.net.info.PingResult
import callbacks.ProgressCallback
import diagnostics.DiagnosticRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Pings [host] with [count] timed HTTPS round trips (HEAD /); any HTTP answer counts as a reply.
 * Fails when no round trip got an answer.
 */
class PingRequest(val host: String, val count: Int = 4, val timeoutMillis: Int = 5000) : DiagnosticRequest {

    override fun execute(progress: ProgressCallback): PingResult {
        val rtts = ArrayList<Float>()
        var lastError: IOException? = null
        for (i in 1..count) {
            val start = System.nanoTime()
            try {
                val conn = URL("https://$host/").openConnection() as HttpURLConnection
                conn.requestMethod = "HEAD"
                conn.connectTimeout = timeoutMillis
                conn.readTimeout = timeoutMillis
                // Reading responseCode sends the request; any status counts as a reply, while
                // connection failures and timeouts throw IOException.
                conn.responseCode
                conn.disconnect()
                rtts.add((System.nanoTime() - start) / 1_000_000f)
            } catch (e: IOException) {
                lastError = e
            }
            // Progress is reported after failures too: with count 4 it goes 25, 50, 75, 100.
            progress.invoke(i * 100 / count)
        }
        if (rtts.isEmpty()) {
            throw IOException("Ping $host: no reply to $count requests", lastError)
        }
        // Loss is an integer percent: 3 replies out of 4 give (4-3)*100/4 = 25.
        return PingResult(
            rtts.min(),
            rtts.average().toFloat(),
            rtts.max(),
            count,
            rtts.size,
            (count - rtts.size) * 100 / count
        )
    }
}
