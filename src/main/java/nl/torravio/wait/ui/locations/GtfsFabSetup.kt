/*
 * Attaches a GTFSFloatingButtonFragment to the gtfsFab container in the given binding and sets its
 * button to 48 dp. The fragment is kept in a caller-supplied MutableState, so repeated calls with
 * the same state add it once and then only re-apply the size.
 */
package nl.torravio.wait.ui.locations

import android.widget.FrameLayout

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager

import nl.torravio.wait.databinding.ViewGtfsFloatingButtonContainerBinding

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
            if (gtfsButtonFragment.value == null) {
                val newFragment = GTFSFloatingButtonFragment()
                beginTransaction().apply {
                    add(R.id.gtfsFab, newFragment)
                    commit()
                }
                // This is stored right after commit(), before the transaction runs, so a second
                // call made in between still sees a fragment and adds none.
                gtfsButtonFragment.value = newFragment
            }
        }
        // Override button size.
        gtfsButtonFragment.value?.view?.findViewById<FrameLayout>(R.id.floatingActionButton)?.apply {
            // The button's parent must be a ConstraintLayout, or this cast throws.
            val params = layoutParams as ConstraintLayout.LayoutParams
            // 48 dp in pixels
            val size = (48 * resources.displayMetrics.density).toInt()
            params.width = size
            params.height = size
            layoutParams = params
        }
    }
}
