package nl.torravio.wait.ui.introduction

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * Create pages for each view in the introduction pager
 */
class IntroductionPagerAdapter(
    fragmentActivity: FragmentActivity
) :
    FragmentStateAdapter(fragmentActivity) {

    // fragmentFactories will hold a list of factories; iterate these to
    // initialise fragments
    val fragmentFactories = ArrayList<() -> Fragment>()
    /**
     * The count follows the list's current size. Fill fragmentFactories before the pager first
     * asks for items, because changes here are not signalled to it.
     */
    override fun getItemCount(): Int = fragmentFactories.size

    /**
     * Create the fragment for this instance
     * @param position the position to create a fragment for
     * @return the created Fragment
     */
    override fun createFragment(position: Int): Fragment {
        // Runs the factory anew on each call, so a recreated page gets a fresh fragment. position
        // must be below the list size.
        return fragmentFactories[position]()
    }
}
