package nl.torravio.wait.util

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.j_2
import java.util.concurrent.atomic.AtomicInteger
import nl.torravio.wait.networking.WaitNetworking

/**
 * Processes the success of the network call and logs it to our Bugsnag
 */
class NetworkSuccessLogger(
    val resultType: Class<Any>,
    val step: String,
    val counter: AtomicInteger
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        // Serializes the result with a lenient adapter for resultType, so the breadcrumb holds it
        // as JSON text.
        val adapter = WaitNetworking.moshi.newBuilder().build().adapter(resultType).lenient()
        val resultString = adapter.toJson(result)
        j_2.b(
            BreadcrumbType.LOG,
            "DIAGW NETWORK DIAG",
            mapOf(
                "step" to step,
                "status" to "ok",
                "result" to resultString
            )
        )
        // Incremented only after the breadcrumb call returns, so a serialization exception skips
        // it.
        counter.incrementAndGet()
    }
}
