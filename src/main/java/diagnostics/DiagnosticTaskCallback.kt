package diagnostics

/** Hears a diagnostic task on the main thread: start, progress, then its result or its error. */
interface DiagnosticTaskCallback {
    fun onStart()
    fun onProgress(progress: Int)
    fun onComplete(result: Any?)
    fun onError(error: Exception)
}
