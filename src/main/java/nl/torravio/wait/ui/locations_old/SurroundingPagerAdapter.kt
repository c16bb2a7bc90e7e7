/*
 * Supplies the two pages of a ViewPager2 held by a parent fragment. Position SURROUNDING_PAGE
 * gives a SurroundingListFragment wired to the listener, and any other position gives a
 * MapFragment.
 */
package nl.torravio.wait.ui.locations_old

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import nl.torravio.wait.ui.locations_old.map.MapFragment

class SurroundingPagerAdapter(fragment: Fragment, private val surroundingListListener: SurroundingListener) :
    FragmentStateAdapter(fragment.childFragmentManager, fragment.lifecycle) {
    init {
        // After recreation, the child fragment manager restores list fragments without calling
        // createFragment, so the listener is reattached to them here.
        fragment.childFragmentManager.fragments.filterIsInstance<SurroundingListFragment>()
            .forEach { it.listener = surroundingListListener }
    }

    // Tab count
    override fun getItemCount(): Int = 2

    override fun createFragment(position: Int): Fragment {
        return when (position) {
            SurroundingListFragment.SURROUNDING_PAGE -> SurroundingListFragment().apply {
                listener = surroundingListListener
                // The list fragment is given an empty arguments bundle.
                arguments = Bundle()
            }
            else -> MapFragment()
        }
    }
}
