/*
 * Shows surroundings in a tabbed ViewPager linked to a TabLayout through TabLayoutMediator, with
 * this fragment acting as the SurroundingListener for its pager adapter. Selecting a surrounding
 * builds a map state and moves the pager to tab 1. Removing one hands it to the
 * CurrentSurroundingFragment's view model, which recomputes which surrounding to show. On resume
 * it posts a BooleanProviderArgs on the default EventBus that returns the pager from tab 1 to the
 * default tab. On pause it posts a FragmentPausedEvent.
 */
package nl.torravio.wait.ui.locations_old

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import app.state.BooleanProviderArgs
import events.FragmentPausedEvent
import nl.torravio.wait.R
import nl.torravio.wait.databinding.FragmentLocationsOldBinding
import nl.torravio.wait.models.surrounding.Surrounding
import nl.torravio.wait.ui.actionbar.WaitActionBarFragment
import nl.torravio.wait.ui.locations_old.map.MapStateOVStations
import nl.torravio.wait.ui.locations_old.map.MapStateSingle
import org.greenrobot.eventbus.EventBus

/**
 * The [androidx.fragment.app.Fragment] that is used to show the list of current surroundings,
 * and the map with all current surroundings on it.
 */
class LocationsFragment : Fragment(), SurroundingListener {
    /**
     * Assigned in onCreateView; every later use goes through safe calls, so code running without a
     * view does nothing.
     */
    private var binding: FragmentLocationsOldBinding? = null

    private var pagerAdapter: SurroundingPagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentLocationsOldBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().post(FragmentPausedEvent())
    }

    override fun onResume() {
        super.onResume()
        // The lambda returns true only when the pager was on tab 1 and was moved to
        // DEFAULT_TAB_INDEX, and false otherwise.
        EventBus.getDefault().post(BooleanProviderArgs {
            if (binding?.viewPager?.currentItem == 1) {
                binding?.viewPager?.setCurrentItem(DEFAULT_TAB_INDEX, true)
                true
            } else {
                false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created here because onViewCreated runs after onCreateView, so the binding that receives
        // the adapter already exists.
        pagerAdapter = SurroundingPagerAdapter(this, this)
        binding?.viewPager?.adapter = pagerAdapter
        binding?.let {
            TabLayoutMediator(it.tabLayout, it.viewPager, LocationsTabSelectedListener(this))
                .attach()
        }

        binding?.viewPager?.setOnTouchListener(PassThroughTouchListener())

        // No need for the search in the action bar here
        (childFragmentManager.findFragmentById(R.id.actionBar)
                as? WaitActionBarFragment)?.hideSearch()
    }

    override fun onSurroundingSelected(surrounding: Surrounding) {
        // An id of -2 builds the stations map state; any other id builds a single-surrounding
        // state, and only when the adapter exists.
        if (surrounding.id == -2) {
            if (pagerAdapter != null) {
                MapStateOVStations()
            }
        } else if (pagerAdapter != null) {
            MapStateSingle(surrounding)
        }
        // The pager goes to tab index 1, the same index that the provider posted in onResume
        // leaves.
        binding?.viewPager?.setCurrentItem(1, true)
    }

    override fun onSurroundingRemoved(surrounding: Surrounding) {
        (childFragmentManager.findFragmentById(R.id.currentSurroundingContainer) as?
                CurrentSurroundingFragment)?.viewModel?.apply {
            // updateSelected returns early if the published surrounding already matches the
            // session; otherwise this one is published only if it matches or nothing else does.
            selectedSurrounding = surrounding
            updateSelected()
        }
    }

    class PassThroughTouchListener : View.OnTouchListener {
        /**
         * Returning false leaves the touch unconsumed, so the pager still handles its own swipes.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            return false
        }
    }

    companion object {
        /**
         * Tab index that the provider posted in onResume switches back to.
         */
        const val DEFAULT_TAB_INDEX = 0
    }
}
