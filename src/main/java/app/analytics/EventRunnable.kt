/*
 * Picks one of four tasks by type: 0 stores an event collection for an access-token/app pair under
 * the crash guard, 1 counts down a codec's pending flushes and restarts it, 2 calls EGLCore.b with
 * a set and a renderer error, and any other value calls x_2.c with a view. Both fields are cast to
 * what the chosen branch expects, so a mismatched pair throws ClassCastException.
 */
package app.analytics

import android.media.MediaCodec
import android.view.View
import codec.MediaCodecState
import com.facebook.appevents.AccessTokenAppIdPair
import com.mapbox.maps.renderer.RendererError
import com.mapbox.maps.renderer.egl.EGLCore
import com.smartlook.x_2
import shield.ExceptionShield

// Runs one of several small tasks, chosen by [type].
class EventRunnable(private val first: Any?, private val type: Int, private val second: Any?) : Runnable {

    override fun run() {
        if (this.type != 0) {
            if (this.type != 1) {
                if (this.type != 2) {
                    x_2.c(this.first as View, this.second as x_2)
                } else {
                    EGLCore.b(this.first as HashSet<*>, this.second as RendererError)
                }
            } else {
                val state = this.first as MediaCodecState
                val codec = this.second as MediaCodec?
                synchronized(state.lock) {
                    // A state that is already stopped ignores the flush completion.
                    if (!state.stopped) {
                        // Only the run that brings the counter to exactly zero restarts the codec:
                        // with 2 pending, the first run leaves 1 and does nothing.
                        val remaining = --state.pendingFlushCount
                        if (remaining <= 0L) {
                            // Below zero means more completions than counted flushes, so an error
                            // is recorded instead.
                            if (remaining < 0L) {
                                state.setPendingError(IllegalStateException())
                            } else {
                                state.clearBuffers()
                                // A null codec still has its buffers cleared but is not started.
                                if (codec != null) {
                                    try {
                                        codec.start()
                                    } catch (e: IllegalStateException) {
                                        state.setPendingError(e)
                                    } catch (e: Exception) {
                                        state.setPendingError(IllegalStateException(e))
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            val accessTokenAppId = this.first as AccessTokenAppIdPair
            val appEvents = this.second as AppEventCollection
            // Skipped while the guard reports AppEventsCore as crashing; any throwable goes to the
            // guard rather than the executor.
            if (!ExceptionShield.isCrashing(AppEventsCore::class.java)) {
                try {
                    EventStorage.persist(accessTokenAppId, appEvents)
                } catch (e: Throwable) {
                    ExceptionShield.handleCrash(AppEventsCore::class.java, e)
                }
            }
        }
    }
}
