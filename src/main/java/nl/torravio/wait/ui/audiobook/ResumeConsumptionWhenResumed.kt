package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

/** Waits until the fragment is resumed, then resumes consumption on the fragment's lifecycle scope. */
internal suspend fun AudioBookFragment.resumeConsumptionWhenResumed() {
    lifecycle.withResumed {
        // The block given to withResumed cannot suspend, so the suspending call is launched
        // separately.
        lifecycleScope.launch {
            resumeConsumptionNow()
        }
    }
}
