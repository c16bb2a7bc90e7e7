package nl.torravio.wait.ui.audiobook

/**
 * Copies the player's duration and position to the progress bar and then writes the preferences,
 * unless the user is seeking.
 */
internal suspend fun AudioBookFragment.pollPlaybackProgress() {
    if (!isSeeking) {
        service?.let { service ->
            binding?.progressBar?.max = service.exoPlayer.duration.toInt()
            binding?.progressBar?.progress = service.exoPlayer.currentPosition.toInt()
            // The text is taken from the bar's stored progress, and is 0 when there is no view.
            updateProgressText(binding?.progressBar?.progress ?: 0)
            writePrefs()
        }
    }
}
