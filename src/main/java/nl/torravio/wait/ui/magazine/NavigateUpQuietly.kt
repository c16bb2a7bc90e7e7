/*
 * Pops the fragment's back stack and discards any Exception thrown by the controller lookup or the
 * pop.
 */
package nl.torravio.wait.ui.magazine

import androidx.navigation.fragment.findNavController

internal suspend fun navigateUpQuietly(fragment: MagazineFragment) {
    try {
        fragment.findNavController().popBackStack()
    } catch (e: Exception) {
        // Navigation failures are ignored.
    }
}
