package diagnostics

import callbacks.ProgressCallback

/** A diagnostic task that NetworkDiagnosis runs on its own thread; its result goes to the listener. */
interface DiagnosticRequest {
    fun execute(progress: ProgressCallback): Any

    fun perform(progress: (Int) -> Unit): Any = execute(progress)
}
