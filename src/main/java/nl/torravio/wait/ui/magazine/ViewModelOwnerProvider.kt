/*
 * Supplies the wrapped fragment itself each time it is invoked.
 */
package nl.torravio.wait.ui.magazine

import androidx.fragment.app.Fragment

class ViewModelOwnerProvider(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
