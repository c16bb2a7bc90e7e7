package nl.torravio.wait.util

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag
import java.util.concurrent.atomic.AtomicInteger

/**
 * Processes the failure of a network call and logs it to our Bugsnag
 */
class NetworkFailureLogger(
    val step: String,
    val failureCount: AtomicInteger
) : (Any?) -> Unit {
    override fun invoke(throwable: Any?) {
        // The argument must be an Exception, or this throws before logging or counting. A missing
        // message is logged as "null".
        Bugsnag.leaveBreadcrumb(
            "DIAGW NETWORK DIAG",
            mapOf(
                "step" to step,
                "status" to "failed",
                "result" to ((throwable as Exception).message ?: "null")
            ),
            BreadcrumbType.LOG
        )
        failureCount.incrementAndGet()
    }
}
