package app.analytics

import androidx.lifecycle.c0_2
import app.net.results.BackoffBytesResult
import com.facebook.appevents.AccessTokenAppIdPair
import com.facebook.appevents.AppEvent
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.FlushReason
import com.mapbox.maps.MapView
import com.mapbox.maps.renderer.MapboxRenderer
import shield.ExceptionShield
import java.util.concurrent.TimeUnit

// Runs one of several small tasks, chosen by [type].
class DispatchRunnable(private val first: Any?, private val type: Int, private val second: Any?) : Runnable {

    /**
     * Type 0 logs an app event and type 1 hands a snapshot callback to the renderer. Any other
     * type passes the bytes to first, wrapped in a BackoffBytesResult.
     */
    override fun run() {
        if (this.type != 0) {
            if (this.type != 1) {
                val bytes = this.second as ByteArray
                (this.first as c0_2<Any?>).k(BackoffBytesResult(100.0f, bytes.size, bytes, 8))
            } else {
                MapboxRenderer.a(this.first as MapView.OnSnapshotReady, this.second as MapboxRenderer)
            }
        } else {
            val accessTokenAppId = this.first as AccessTokenAppIdPair
            val appEvent = this.second as AppEvent
            // Nothing is logged while AppEventsCore is marked as crashing.
            if (!ExceptionShield.isCrashing(AppEventsCore::class.java)) {
                try {
                    // Locked because the event store is shared. If no event list exists for this
                    // pair, the event is dropped.
                    synchronized(AppEventsCore.eventStore) {
                        AppEventsCore.eventStore.getEventsFor(accessTokenAppId)?.addEvent(appEvent)
                    }
                    // Under EXPLICIT_ONLY the threshold is ignored, but a delayed flush is still
                    // scheduled if none is pending.
                    if (EventsLoggerImpl.getFlushBehavior() != AppEventsLogger.FlushBehavior.EXPLICIT_ONLY &&
                        AppEventsCore.eventStore.eventCount() > AppEventsCore.flushThreshold
                    ) {
                        AppEventsCore.flush(FlushReason.EVENT_THRESHOLD)
                    } else if (AppEventsCore.scheduledFlush == null) {
                        // Schedule a flush in 15 seconds if none is pending.
                        AppEventsCore.scheduledFlush = AppEventsCore.executor.schedule(AppEventsCore.flushRunnable, 15L, TimeUnit.SECONDS)
                    }
                } catch (e: Throwable) {
                    // Failures go to the shield instead of escaping run().
                    ExceptionShield.handleCrash(AppEventsCore::class.java, e)
                }
            }
        }
    }
}
