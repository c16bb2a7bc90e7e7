/*
 * Returns the same fragment it was built with, as the view model owner, on every call.
 */
package nl.torravio.wait.ui.audiobook

import androidx.fragment.app.Fragment

class ViewModelOwnerProducer(private val fragment: Fragment) : () -> Fragment {
    override fun invoke() = fragment
}
