/*
 * Saves playback progress only while the player is playing; the write itself runs on the IO
 * dispatcher.
 */
package nl.torravio.wait.ui.audiobook

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun AudioBookFragment.writePrefs() {
        // Paused or unbound playback writes nothing.
        if (service?.exoPlayer?.isPlaying == true) {
            // falls back to 0 when no service is bound
            val progress = service?.exoPlayer?.currentPosition ?: 0L
            withContext(Dispatchers.IO) { writeProgressPrefs(progress) }
            println("writing progress $progress")
        }
    }
