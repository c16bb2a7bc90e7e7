/*
 * Rewrites responses whose Content-Type contains application/gzip. The body becomes an inflating
 * stream over the original source, typed application/json, and the header is replaced. Responses
 * without that header, or with any other type, pass through as they are.
 */
package nl.torravio.wait.networking

import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Response
import okhttp3.ResponseBody.Companion.asResponseBody
import okio.buffer
import okio.gzip

/**
 * Interceptor that unzips responses served as `application/gzip` and passes them on as `application/json`.
 */
class GzipToJsonInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        response.header("Content-Type")?.let {
            if (it.contains("application/gzip")) {
                return response.newBuilder()
                    .body(response.body?.let {
                        // Inflation happens lazily as the caller reads the body, and the new
                        // body's length is left unknown.
                        it.source()
                            .gzip()
                            .buffer().asResponseBody("application/json".toMediaType())
                    })
                    .header("Content-Type", "application/json")
                    .build()
            }
        }
        return response
    }
}
