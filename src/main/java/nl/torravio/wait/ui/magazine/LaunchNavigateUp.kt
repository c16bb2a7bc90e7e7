/*
 * Starts a coroutine in the fragment's lifecycle scope that pops the back stack on the Main
 * dispatcher, and returns at once.
 */
package nl.torravio.wait.ui.magazine

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal fun launchNavigateUp(fragment: MagazineFragment) {
    fragment.lifecycleScope.launch {
        withContext(Dispatchers.Main) {
            navigateUpQuietly(fragment)
        }
    }
}
