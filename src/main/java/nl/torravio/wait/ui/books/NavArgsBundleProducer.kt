/*
 * When invoked, returns the fragment's arguments Bundle for reading navigation arguments lazily.
 * Throws IllegalStateException if the fragment has no arguments.
 */
package nl.torravio.wait.ui.books

import android.os.Bundle
import androidx.fragment.app.Fragment

class NavArgsBundleProducer(private val navArgsFragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle {
        val args = navArgsFragment.arguments
        if (args == null) {
            throw IllegalStateException(
                "Fragment $navArgsFragment has null arguments"
            )
        }
        return args
    }
}
