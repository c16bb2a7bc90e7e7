/*
 * Turns four lambdas into a DiagnosticTaskCallback: start and progress are skipped when null,
 * while results and errors always reach onSuccess and onFailure.
 */
package diagnostics

/** A DiagnosticTaskCallback made of lambdas; start and progress are optional. */
class DiagnosticTaskSpec(
    val onStart: (() -> Unit)?,
    val onProgress: ((Int) -> Unit)?,
    val onSuccess: (Any?) -> Unit,
    val onFailure: (Any?) -> Unit,
) : DiagnosticTaskCallback {
    override fun onStart() {
        onStart?.invoke()
    }

    override fun onProgress(progress: Int) {
        onProgress?.invoke(progress)
    }

    override fun onComplete(result: Any?) = onSuccess(result)

    /**
     * The exception is passed on as Any?.
     */
    override fun onError(error: Exception) = onFailure(error)
}
