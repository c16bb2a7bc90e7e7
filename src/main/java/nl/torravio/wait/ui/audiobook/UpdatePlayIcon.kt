package nl.torravio.wait.ui.audiobook

import nl.torravio.wait.R

/**
 * Shows the pause icon while playing and the play icon otherwise.
 */
internal suspend fun AudioBookFragment.updatePlayIcon(playing: Boolean) {
    // Returns without changes when the fragment is detached or its view binding is gone.
    val ctx = context ?: return
    val icon = binding?.playIcon ?: return
    val drawable = if (playing) {
        androidx.core.content.ContextCompat.getDrawable(ctx, R.drawable.ic_pause_24px)
    } else {
        androidx.core.content.ContextCompat.getDrawable(ctx, R.drawable.ic_play_arrow_24px)
    }
    icon.setImageDrawable(drawable)
}
