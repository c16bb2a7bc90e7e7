package bd

import android.app.Activity
import java.lang.ref.WeakReference
import y5.ViewObserver

/** Which activity a tracked view belongs to; entries are removed with [unTrack]. */
class ActivityRegistry(activity: Activity, val observer: ViewObserver) {
    val activity = WeakReference(activity)

    companion object {
        val entries = HashMap<ViewObserver, ActivityRegistry>()

        fun unTrack(observer: ViewObserver) {
            entries.remove(observer)
        }
    }
}
