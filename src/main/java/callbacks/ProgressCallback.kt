package callbacks

/** Receives a diagnostic task's progress. */
typealias ProgressCallback = (Int) -> Unit
