/*
 * Returns the fragment it was built with each time it is invoked.
 */
package nl.torravio.wait.ui.books

import androidx.fragment.app.Fragment

class OwnerFragmentProducer(private val viewModelsFragment: Fragment) : () -> Fragment {
    override fun invoke() = viewModelsFragment
}
