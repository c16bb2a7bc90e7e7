/*
 * Suspends until the fragment is resumed, then launches its navigate-up.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.withResumed

internal suspend fun runWhenResumed(fragment: MagazineFragment) {
    fragment.lifecycle.withResumed {
        launchNavigateUp(fragment)
    }
}
