package nl.torravio.wait.ui.locations

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

/**
 * Holds no state, so one shared instance serves every lifecycle owner.
 */
internal object LocationsPageLifecycleObserver : (LifecycleOwner, Lifecycle.Event) -> Unit {
    override fun invoke(thisRef: LifecycleOwner, event: Lifecycle.Event) {
        // No lifecycle event currently triggers any work on this page.
        when (event) {
            // ON_RESUME is matched on its own but does nothing, the same as every other event.
            Lifecycle.Event.ON_RESUME -> {}
            else -> {}
        }
    }
}
