package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import kotlinx.coroutines.launch

/**
 * Replaces the visible play icon, deferring until the fragment is in a resumed state.
 */
internal suspend fun AudioBookFragment.setPlayIconWhenResumed(playing: Boolean) {
    lifecycle.withResumed {
        // updatePlayIcon suspends but the withResumed block cannot, so it is launched.
        lifecycleScope.launch {
            updatePlayIcon(playing)
        }
    }
}
