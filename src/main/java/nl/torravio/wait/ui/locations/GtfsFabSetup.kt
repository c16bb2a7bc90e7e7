package nl.torravio.wait.ui.locations

import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import databinding.ViewGtfsFloatingButtonContainerBinding

import kotlin.jvm.internal.v_2

import nl.torravio.wait.R
import nl.torravio.wait.ui.gtfs.GTFSFloatingButtonFragment

class GtfsFabSetup(
    private val parentFragmentManager: FragmentManager,
    private val gtfsButtonFragment: MutableState<GTFSFloatingButtonFragment?>,
) : (ViewGtfsFloatingButtonContainerBinding) -> Unit {

    override fun invoke(binding: ViewGtfsFloatingButtonContainerBinding) {
        // Check if container view is available.
        binding.root.findViewById<FrameLayout>(R.id.gtfsFab) ?: return
        // Attach fragment if not already added.
        with(parentFragmentManager) {
            // The fragment is created once and kept in shared state, so repeated calls do not add
            // duplicates.
            if (gtfsButtonFragment.value == null) {
                val newFragment = GTFSFloatingButtonFragment()
                beginTransaction().apply {
                    add(R.id.gtfsFab, newFragment)
                    commit()
                }
                // commit() is asynchronous, so the view may not exist yet and the size override
                // below is skipped on this call.
                gtfsButtonFragment.value = newFragment
            }
        }
        // Override button size.
        gtfsButtonFragment.value?.view?.findViewById<FrameLayout>(R.id.floatingActionButton)?.apply {
            // Throws ClassCastException if the button's parent is not a ConstraintLayout.
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.width = v_2.k(48)
            params.height = v_2.k(48)
            // Reassigning layoutParams requests a new layout with the changed size.
            layoutParams = params
        }
    }
}
