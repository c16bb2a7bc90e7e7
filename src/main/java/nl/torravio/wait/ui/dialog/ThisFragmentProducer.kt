/*
 * Returns the fragment it was constructed with on every call.
 */
package nl.torravio.wait.ui.dialog

import androidx.fragment.app.Fragment

internal class ThisFragmentProducer(private val thisViewModels: Fragment) : () -> Fragment {
    override fun invoke() = thisViewModels
}
