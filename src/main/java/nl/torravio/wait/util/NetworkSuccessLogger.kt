/*
 * Logs a successful network step to Bugsnag as a breadcrumb that carries the result serialized to
 * JSON. It then increments the shared counter so that callers can count completed steps.
 */
package nl.torravio.wait.util

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import java.util.concurrent.atomic.AtomicInteger
import nl.torravio.wait.networking.WaitNetworking

/**
 * Processes the success of the network call and logs it to our Bugsnag
 */
class NetworkSuccessLogger(
    val resultType: Class<out Any>,
    val step: String,
    val counter: AtomicInteger
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // A lenient Moshi adapter for resultType turns the result into the breadcrumb's JSON text.
        val adapter = WaitNetworking.getMoshi().newBuilder().build().adapter<Any>(resultType).lenient()
        val resultString = adapter.toJson(result)
        Bugsnag.leaveBreadcrumb(
            "DIAGW NETWORK DIAG",
            mapOf(
                "step" to step,
                "status" to "ok",
                "result" to resultString
            ),
            BreadcrumbType.LOG
        )
        counter.incrementAndGet()
    }
}
