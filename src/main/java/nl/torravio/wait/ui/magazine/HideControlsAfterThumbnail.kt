/*
 * Waits 250 ms, then hides the fragment's controls unless cancelled first.
 */
package nl.torravio.wait.ui.magazine

import kotlinx.coroutines.delay

internal suspend fun hideControlsAfterThumbnail(fragment: MagazineFragment) {
    delay(250)
    fragment.toggleControls(false)
}
