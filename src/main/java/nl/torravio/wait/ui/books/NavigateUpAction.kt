/*
 * Pops the fragment's back stack, ignoring any exception thrown while finding or using the
 * NavController.
 */
package nl.torravio.wait.ui.books

import androidx.navigation.fragment.findNavController


class NavigateUpAction(val fragment: BookFragment) {
    suspend fun run() {
        try {
            fragment.findNavController().popBackStack()
        } catch (e: Exception) {
        }
    }
}
