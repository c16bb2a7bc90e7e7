/*
 * Runs a diagnostic request on a background thread and reports its lifecycle to an optional
 * callback on the main thread. The callback hears of the start, then each progress value, then
 * either the final result or the exception.
 */
package org.belsatec.netdiag

import android.os.Handler
import android.os.Looper
import android.util.Log
import diagnostics.DiagnosticRequest
import diagnostics.DiagnosticTaskCallback
import kotlin.concurrent.thread

object NetworkDiagnosis {
    private val executor = object {
        fun doInBackground(action: () -> Unit) {
            // Each call starts a fresh thread, and no pool or queue limits how many tasks run at
            // once.
            thread(name = "NetworkDiagnosisThread") {
                action()
            }
        }
    }

    fun execute(task: DiagnosticRequest, listener: DiagnosticTaskCallback?) {
        executor.doInBackground {
            try {
                // This is posted before perform begins, so onStart is queued ahead of any
                // completion or error posted from this thread.
                Handler(Looper.getMainLooper()).post(
                    ActionRunnable {
                        listener?.onStart()
                    }
                )
                val fin = task.perform(wrapProgressListener { progress ->
                    listener?.onProgress(progress)
                })
                Handler(Looper.getMainLooper()).post(ActionRunnable {
                    listener?.onComplete(fin)
                })
            } catch (t: Exception) {
                Log.d("NetworkDiagnosis", "Task ${task} throws an exception: $t")
                Handler(Looper.getMainLooper()).post(
                        ActionRunnable {
                            listener?.onError(t)
                        }
                )
            }
        }
    }

    /** Delivers each progress value to [action] on the main thread. */
    private fun wrapProgressListener(action: (Int) -> Unit): (Int) -> Unit = { progress ->
        Handler(Looper.getMainLooper()).post(
                ActionRunnable {
                    action(progress)
                }
        )
    }
}
