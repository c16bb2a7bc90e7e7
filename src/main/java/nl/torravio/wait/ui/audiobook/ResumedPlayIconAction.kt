/*
 * Binds a fixed playing flag to an action that updates the fragment's play icon in a coroutine on
 * the fragment's lifecycle scope.
 */
package nl.torravio.wait.ui.audiobook

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class ResumedPlayIconAction(private val fragment: AudioBookFragment, private val playing: Boolean) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            fragment.updatePlayIcon(playing)
        }
    }
}
