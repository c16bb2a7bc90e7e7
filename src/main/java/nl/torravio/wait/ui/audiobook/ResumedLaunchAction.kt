/*
 * Pops the fragment's navigation back stack from a lifecycle-scoped coroutine on the main
 * dispatcher. Any exception thrown during navigation is caught and its message printed instead of
 * propagating.
 */
package nl.torravio.wait.ui.audiobook

import androidx.navigation.fragment.findNavController

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ResumedLaunchAction(private val fragment: AudioBookFragment) : () -> Unit {
    override fun invoke() {
        fragment.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                try {
                    fragment.findNavController().popBackStack()
                } catch (ex: Exception) {
                    println(ex.message)
                }
            }
        }
    }
}
