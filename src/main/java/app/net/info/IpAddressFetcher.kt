/*
 * Tries each URL in turn until one answers HTTP 200 with a non-empty body of at most 1 MB, which
 * becomes the public address, then formats the wifi DHCP address as the local one. No exception is
 * caught, so an IOException from any URL ends execute at once.
 */
package app.net.info

import android.content.Context
import android.net.wifi.WifiManager
import callbacks.ProgressCallback
import diagnostics.DiagnosticRequest
import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.net.HttpURLConnection
import java.net.URL

class IpAddressFetcher (context: Context, val urls: Array<String>) : DiagnosticRequest {
    val context: Context = context.applicationContext

    override fun execute(progress: ProgressCallback): IpAddress {
        var ip = ""
        for ((i, value) in urls.withIndex()) {
            val url = URL(value)
            val connection = url.openConnection()
                ?: throw IOException("Failed to open connection from url $value")
            val conn = connection as? HttpURLConnection
                ?: throw IOException("Unrecognized UrlConnection type $connection")
            conn.readTimeout = 30000
            conn.connectTimeout = 30000

            // Load the response as a string, but only when it is at most 1 MB in size.
            ip =
                try {
                    // contentLength is -1 when the server sends no length, which passes this
                    // check, so readLimited still enforces the cap while reading.
                    if (conn.responseCode == HttpURLConnection.HTTP_OK && conn.contentLength <= 1024 * 1024) {
                        InputStreamReader(conn.inputStream).use {
                            readLimited(it, 1024 * 1024)
                        }
                    } else {
                        ""
                    }
                } finally {
                    conn.disconnect()
                }

            // Exit early on a valid response
            if (ip.isNotEmpty()) break

            // Reached only after an empty result, so a URL that succeeds reports no progress.
            progress.invoke((i + 1) / urls.size)
        }

        // Gather the local network address from the Android wifi manager
        val ipAddress =
            (context.getSystemService(Context.WIFI_SERVICE) as? WifiManager)
                ?.dhcpInfo
                ?.ipAddress ?: -1
        return IpAddress(
            ip,
            if (ipAddress != -1)
                ((ipAddress and 0xFF).toString() + "." +
                        (ipAddress shr 8 and 0xFF) + "." +
                        (ipAddress shr 16 and 0xFF) + "." +
                        (ipAddress shr 24 and 0xFF))
            else
                "Unknown IP"
        )
    }

    /**
     * Reads 8192-char chunks and returns all text at end of stream, or an empty string as soon as
     * more than limit chars arrive.
     */
    private fun readLimited(reader: Reader, limit: Int): String {
        val text = StringBuilder()
        val buffer = CharArray(8192)
        while (true) {
            val n = reader.read(buffer)
            if (n < 0) return text.toString()
            text.append(buffer, 0, n)
            if (text.length > limit) return ""
        }
    }
}
