/*
 * Resends a request while it gets a 500 or 504 or throws, up to WaitNetworking.maxRetries tries
 * with a WaitNetworking.delayMillis pause after each failure, after logging the URL as a Bugsnag
 * breadcrumb. Any other status ends the loop and is returned. When the tries run out, the last 500
 * or 504 response is returned. If the last try threw, one more call is made outside the loop, and
 * its result or exception reaches the caller.
 */
package nl.torravio.wait.networking

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

class RetryingInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // Log request
        val meta = mapOf("url" to request.url.toString())
        Bugsnag.leaveBreadcrumb("HTTP REQUEST", meta, BreadcrumbType.LOG)
        var tries: Int = 0
        var response: Response? = null
        var error: Exception? = null
        var overrideErrorHandling: Boolean = false
        while (!overrideErrorHandling && tries < WaitNetworking.maxRetries) {
            try {
                // Closing the previous 500 or 504 reply frees its body before the retry. Clearing
                // the variable first means a throw leaves null rather than a closed response.
                response?.close()
                response = null
                response = chain.proceed(request);
                // Example with maxRetries 3: replies 504, 504, 200 return the 200 on the third
                // try, while three 504s return the third 504.
                overrideErrorHandling = when(response.code) {
                    // Internal server error
                    500 -> false
                    // Gateway time-out
                    504 -> false
                    else -> true
                }
                error = null
            } catch (e: Exception) {
                println(e.message)
                // check if we can retry the request
                if (e.message?.compareTo("Canceled", ignoreCase = true) == 0) {
                    break
                }
                error = e
                overrideErrorHandling = false
            }
            // Every attempt, including timeouts, unknown hosts and 504, uses up a try toward
            // `maxRetries`.
            tries++
            if (!overrideErrorHandling) {
                try {
                    Thread.sleep(WaitNetworking.delayMillis)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }
        if (response != null) {
            return response
        }
        // no response after the retries, just proceed as usual
        return chain.proceed(request)
    }

}
