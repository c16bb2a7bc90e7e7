/*
 * Returns a producer for the fragment's arguments bundle that throws IllegalStateException when
 * there are none.
 */
package nl.torravio.wait.ui.content

import android.os.Bundle
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs

@MainThread
internal fun <Args : NavArgs> Fragment.fragmentArguments(): () -> Bundle = {
  checkNotNull(arguments) { "Fragment $this has null arguments" }
}
